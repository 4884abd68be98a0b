/*
 * Splits a graph's top-level nodes into tables and root nodes in one pass. Only a group node whose
 * table has at least one column and one row becomes an entry. Everything else is a root node,
 * including group nodes with an empty table. Each entry is mapped back to its group node, which
 * SiblingOrder reads.
 */
package app.layout;

import app.graph.Node;
import app.graph.NodeCursor;
import app.table.Graph;
import app.table.LayoutNode;
import app.tree.model.GraphAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tables of a graph: every top-level group node that holds columns and rows is an entry.
 * The other top-level nodes are the root nodes, which lie beside the tables.
 */
public class TreeModel {
    private final List entries = new ArrayList();
    private final Map groupNodes = new HashMap();
    private final List rootNodes = new ArrayList();

    /**
     * Private, so a model only comes from of(), which fills all three collections.
     */
    private TreeModel() {
    }

    /** The tables of the graph, or null when it has no hierarchy or no table. */
    public static TreeModel of(Graph graph) {
        GraphAdapter adapter = graph.getAdapter();
        if (adapter == null) {
            return null;
        }
        TreeModel model = new TreeModel();
        for (NodeCursor c = adapter.cursorOf(null); c.isValid(); c.next()) {
            Node node = c.current();
            LayoutNode state = graph.getLayoutNode(node);
            // A node whose layout state is not a GroupNode, or that has no table, is treated as a
            // root node.
            TreeEntry entry = state instanceof GroupNode ? ((GroupNode) state).getTable() : null;
            // Both lists must be non-empty, so a table with columns but no rows lands in
            // rootNodes.
            if (entry != null && !entry.columns().isEmpty() && !entry.rows().isEmpty()) {
                model.entries.add(entry);
                // Keyed by the entry object itself, since TreeEntry does not override equals.
                model.groupNodes.put(entry, node);
            }
            else {
                model.rootNodes.add(node);
            }
        }
        // Null both for a graph without an adapter and for one with no usable table, so callers
        // need only one check.
        return model.entries.isEmpty() ? null : model;
    }

    /** The entries in graph order. */
    public Collection entries() {
        return entries;
    }

    /** The group node that holds the entry's table. */
    public Node groupNodeOf(TreeEntry entry) {
        return (Node) groupNodes.get(entry);
    }

    /** The top-level nodes that hold no table. */
    public Collection rootNodes() {
        return rootNodes;
    }
}
