package app.table;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Re-wraps each hyperlink event as a LabelHyperlinkEvent that carries the label, then passes it to
 * the callback.
 */
class HyperlinkForwarder implements HyperlinkListener
{
    private final HyperlinkListener callback;
    private final MouseInfo mouseInfo;
    private final Label label;
    private final HtmlLabelRenderer renderer;
    
    HyperlinkForwarder (final HtmlLabelRenderer renderer, final HyperlinkListener callback, final MouseInfo mouseInfo, final Label label) {
        this.renderer = renderer;
        this.callback = callback;
        this.mouseInfo = mouseInfo;
        this.label = label;
    }

    public void hyperlinkUpdate (final HyperlinkEvent hyperlinkEvent) {
        // Event type, URL, description and source element are copied. Only the source is replaced,
        // by the mouse info's source.
        final LabelHyperlinkEvent e = new LabelHyperlinkEvent (this.mouseInfo.getSource(), hyperlinkEvent.getEventType(), 
                hyperlinkEvent.getURL(), hyperlinkEvent.getDescription(), hyperlinkEvent.getSourceElement(), this.label);
        this.callback.hyperlinkUpdate (e);
    }
}
