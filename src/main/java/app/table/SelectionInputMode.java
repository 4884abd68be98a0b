/*
 * On a left mouse release, picks the first hit under the pointer of the type the ElementSelection
 * tracks and toggles its selection in the displayed graph. When the selection is exclusive, the
 * rest is cleared first.
 */
package app.table;

import app.graph.Node;
import app.graph.Edge;

/**
 * Selects the node or edge (by the selection's type) clicked in the displayed graph; in exclusive
 * mode the others are unselected first.
 */
class SelectionInputMode extends InputMode {
    private final ElementSelection selection;

    SelectionInputMode(ElementSelection selection) {
        this.selection = selection;
        setName("SELECTION_MODE");
    }

    public void mouseReleasedLeft(double x, double y) {
        boolean nodes = selection.getType() == ElementSelection.TYPE_NODE;
        // The third argument is 1 when the selection holds nodes and 2 otherwise; with no hit the
        // selection stays unchanged.
        Object hit = viewport.pick(x, y, nodes ? 1 : 2, true).first();
        if (hit == null) {
            return;
        }
        if (selection.getExclusive()) {
            graph().unselectAll();
        }
        if (nodes) {
            // The toggle unselects an already selected item, except in exclusive mode: unselectAll
            // has cleared it by then, so the item ends up selected.
            graph().setSelected((Node) hit, !graph().isSelected((Node) hit));
        } else {
            graph().setSelected((Edge) hit, !graph().isSelected((Edge) hit));
        }
    }
}
