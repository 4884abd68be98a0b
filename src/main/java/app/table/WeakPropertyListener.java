/*
 * On a property change, writes the new value into a label as its text within one graph update. Its
 * action, graph and label are held through weak references, so the listener does not keep them
 * reachable. dispatch first saves the state of the label's node or edge. It then sets the text
 * directly or through the action, and for node labels it notifies the graph's adapter.
 */
package app.table;

import app.graph.NodeList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakPropertyListener implements PropertyChangeListener {

    /**
     * The action, graph and label, held weakly.
     */
    private final WeakReference actionRef;
    private final WeakReference graphRef;
    private final WeakReference labelRef;

    WeakPropertyListener(LabelEditAction action, Graph graph, Label label) {
        this.actionRef = new WeakReference(action);
        this.graphRef = new WeakReference(graph);
        this.labelRef = new WeakReference(label);
    }

    // Applies the new property value as label text; collected referents are skipped.
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        dispatch((LabelEditAction) actionRef.get(),
                (Graph) graphRef.get(),
                (Label) labelRef.get(),
                (String) evt.getNewValue());
    }

    private static void dispatch(LabelEditAction action, Graph graph,
                                 Label label, String newValue) {
        boolean legacyMode = LayoutNode.legacyMode;
        // Returns when the graph or the label has been collected; a null action is handled further
        // down.
        if (graph == null || label == null) {
            return;
        }

        // Calling endUpdate in finally keeps begin and end paired even if saving state or setting
        // the text throws.
        graph.beginUpdate();
        try {
            saved: {
                if (label instanceof NodeLabel) {
                    graph.saveState(new NodeList(
                            ((NodeLabel) label).getNode()).nodes());
                    if (!legacyMode) {
                        // Once a node label's state is saved, this break skips the edge-label
                        // check.
                        break saved;
                    }
                }
                if (label instanceof EdgeLabel) {
                    graph.saveState(new app.base.EdgeList(
                            ((EdgeLabel) label).getEdge()).edges());
                }
            }

            // With the action gone, the text is set on the label directly; otherwise the action
            // applies it.
            if (action == null) {
                label.setText(newValue);
                if (legacyMode) {
                    action.setLabelText(label, newValue);
                }
            } else {
                action.setLabelText(label, newValue);
            }
            if (label instanceof NodeLabel) {
                nodeChanged(graph, ((NodeLabel) label).getNode());
            }
        } finally {
            graph.endUpdate();
        }
    }

    /** The hierarchy tree shows a node's text: tells it the node changed. */
    static void nodeChanged(Graph graph, app.graph.Node node) {
        // Nothing is fired when the graph has no adapter.
        if (graph.getAdapter() != null) {
            graph.getAdapter().fireChange(new app.tree.model.GraphChangeEvent(2, node, null));
        }
    }
}
