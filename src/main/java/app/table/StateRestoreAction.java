/*
 * Records an undoable change to node bounds, edge bends and label texts. The constructor copies
 * the nodes and edges from the cursors and captures their state. Each undo or redo captures the
 * present state, writes the saved one back and keeps the captured one, so the two calls toggle
 * between two snapshots.
 */
package app.table;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Edge;

/**
 * The saved state of some nodes (bounds, label texts) and edges (bends, label texts) of a graph.
 * Undo puts the saved state back and keeps the state it replaced for redo.
 */
class StateRestoreAction implements UndoRedoListener {
    private final Graph graph;
    private final List<Node> nodes = new ArrayList<>();
    private final List<Edge> edges = new ArrayList<>();
    /**
     * A flat list: for each node its bounds array then its label texts, then for each edge its
     * bend list then its label texts; restore reads it in that same order.
     */
    private List<Object> saved;

    StateRestoreAction(Graph graph, NodeCursor nodes, EdgeCursor edges) {
        this.graph = graph;
        // A null cursor counts as empty.
        for (; nodes != null && nodes.isValid(); nodes.next()) {
            this.nodes.add(nodes.current());
        }
        for (; edges != null && edges.isValid(); edges.next()) {
            this.edges.add(edges.current());
        }
        saved = capture();
    }

    private List<Object> capture() {
        List<Object> state = new ArrayList<>();
        for (Node n : nodes) {
            LayoutNode r = graph.getLayoutNode(n);
            state.add(new double[] {r.getX(), r.getY(), r.getWidth(), r.getHeight()});
            state.add(texts(r.labels));
        }
        for (Edge e : edges) {
            LayoutEdge r = graph.edgeOf(e);
            List<Point2D.Double> bends = new ArrayList<>();
            for (Point2D.Double p : r.bends) {
                // Bend points are copied, so later moves of the edge do not change the snapshot.
                bends.add(new Point2D.Double(p.x, p.y));
            }
            state.add(bends);
            state.add(texts(r.labels));
        }
        return state;
    }

    private static List<String> texts(List<? extends Label> labels) {
        List<String> texts = new ArrayList<>();
        for (Label l : labels) {
            texts.add(l.getText());
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    private void restore(List<Object> state) {
        int i = 0;
        for (Node n : nodes) {
            LayoutNode r = graph.getLayoutNode(n);
            double[] b = (double[]) state.get(i++);
            r.setLocation(b[0], b[1]);
            r.setSize(b[2], b[3]);
            List<String> texts = (List<String>) state.get(i++);
            // Only labels present in both the snapshot and the realizer are set; extra labels on
            // either side are left as they are.
            for (int k = 0; k < texts.size() && k < r.labelCount(); k++) {
                r.labelAt(k).setText(texts.get(k));
            }
            // Each restored node is reported through WeakPropertyListener.nodeChanged after its
            // bounds and texts are set.
            WeakPropertyListener.nodeChanged(graph, n);
        }
        for (Edge e : edges) {
            LayoutEdge r = graph.edgeOf(e);
            r.bends.clear();
            // The snapshot's point objects go into the edge directly; swap replaces saved with a
            // fresh capture, so these objects no longer serve as a snapshot.
            r.bends.addAll((List<Point2D.Double>) state.get(i++));
            List<String> texts = (List<String>) state.get(i++);
            for (int k = 0; k < texts.size() && k < r.labelCount(); k++) {
                r.labelAt(k).setText(texts.get(k));
            }
        }
    }

    /** Swaps the saved state with the present one. */
    private void swap() {
        List<Object> present = capture();
        // Capturing before restoring is what lets the next swap return to the state this one
        // replaced.
        restore(saved);
        saved = present;
    }

    public void undo() {
        swap();
    }

    public void redo() {
        swap();
    }
}
