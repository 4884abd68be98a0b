/*
 * Extends Swing's HyperlinkEvent with the Label whose HTML link fired, passing the usual event
 * fields unchanged to the superclass; the label is fixed at construction.
 */
package app.table;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Element;

/**
 * A hyperlink event of a link in a label's HTML text; it also carries the label.
 */
public class LabelHyperlinkEvent extends HyperlinkEvent {
    private final Label label;

    public LabelHyperlinkEvent(Object source, EventType type, URL url, String description,
            Element sourceElement, Label label) {
        super(source, type, url, description, sourceElement);
        this.label = label;
    }
}
