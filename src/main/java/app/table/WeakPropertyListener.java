package app.table;

import app.graph.EdgeList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Holds the action, graph and label weakly, so a registered listener doesn't keep them alive.
 */
class WeakPropertyListener implements PropertyChangeListener {

    /**
     * 持有的外部状态（弱引用）
     */
    private final WeakReference targetRef;
    private final WeakReference sessionRef;
    private final WeakReference modelRef;

    WeakPropertyListener(LabelEditAction target, Graph viewModel, Label label) {
        this.targetRef = new WeakReference(target);
        this.sessionRef = new WeakReference(viewModel);
        this.modelRef = new WeakReference(label);
    }

    // Applies the new property value as label text; collected referents are skipped.
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        dispatch((LabelEditAction) targetRef.get(),
                (Graph) sessionRef.get(),
                (Label) modelRef.get(),
                (String) evt.getNewValue());
    }

    private static void dispatch(LabelEditAction action, Graph viewModel,
                                 Label label, String newValue) {
        boolean z = LayoutNode.legacyMode;
        // Nothing to do once the graph or label has been collected.
        if (viewModel == null || label == null) {
            return;
        }

        // beginUpdate is paired with endUpdate in finally, so the update stays balanced even if
        // saving or applying the text throws.
        viewModel.beginUpdate();
        try {
            // Saves the owning node's or edge's state before the text changes; a node label skips
            // the edge check.
            saved: {
                if (label instanceof NodeLabel) {
                    viewModel.saveState(new EdgeList(
                            ((NodeLabel) label).getNode()).edges());
                    if (!z) {
                        break saved;
                    }
                }
                if (label instanceof EdgeLabel) {
                    viewModel.saveState(new app.base.EdgeList(
                            ((EdgeLabel) label).getEdge()).edges());
                }
            }

            // Without a live action the text is set on the label directly.
            if (action == null) {
                label.setText(newValue);
                if (z) {
                    action.setLabelText(label, newValue);
                }
            } else {
                action.setLabelText(label, newValue);
            }
            if (label instanceof NodeLabel) {
                nodeChanged(viewModel, ((NodeLabel) label).getNode());
            }
        } finally {
            viewModel.endUpdate();
        }
    }

    /** The hierarchy tree shows a node's text: tells it the node changed. */
    static void nodeChanged(Graph graph, app.graph.Edge node) {
        if (graph.getAdapter() != null) {
            graph.getAdapter().fireChange(new app.tree.model.GraphChangeEvent(2, node, null));
        }
    }
}
