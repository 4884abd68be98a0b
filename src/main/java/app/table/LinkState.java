/*
 * Mutable holder filled in by its users; the constructor ignores its argument and leaves both
 * fields null.
 */
package app.table;

import javax.swing.text.Element;

/**
 * The link a label's HTML has under the mouse: its href and document element (null if none).
 */
final class LinkState {
    String href;
    Element element;

    LinkState(Object unused) {
    }
}
