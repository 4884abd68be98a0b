/*
 * Base for selectors that start from the owner graph's selected nodes. select gathers them, in
 * cursor order and without repeats, into selected, then calls computeSelection, which subclasses
 * implement with mappings. addItems adds four menu actions that build ReachableSelector or
 * ConnectedSelector instances.
 */
package app.table;

import java.util.LinkedHashSet;
import java.util.Set;

import app.graph.NodeCursor;

/**
 * Selects what the owner graph's selected nodes reach in its group hierarchy: select() takes the
 * selected nodes, and computeSelection finds the reached nodes and has mappings route the edges
 * among them into the sink, where they become the selection.
 */
public abstract class SelectorBase {
    private final Graph owner;
    /**
     * A LinkedHashSet keeps the nodes in first-seen order and drops repeats.
     */
    protected final Set selected = new LinkedHashSet();
    protected final MappingSet mappings;

    protected SelectorBase(Graph owner, app.util.GraphModel model, Graph sink) {
        this.owner = owner;
        this.mappings = new MappingSet(owner, model, sink);
    }

    public Graph getGraph() {
        return owner;
    }

    public void select() {
        // Clearing first makes each call start from the current selection instead of adding to the
        // previous run.
        selected.clear();
        for (NodeCursor c = owner.selectedNodes(); c.isValid(); c.next()) {
            selected.add(c.current());
        }
        computeSelection();
    }

    protected abstract void computeSelection();

    /** Adds the selectors to the menu: siblings (with contents), with or only the enclosing groups. */
    public static void addItems(javax.swing.JMenu menu, final GraphCanvas canvas) {
        String[] names = {"Select Siblings", "Select Siblings With Contents", "Select With Enclosing Groups",
                "Select Enclosing Groups"};
        for (int i = 0; i < names.length; i++) {
            // Copying i into a final local gives each anonymous action its own index.
            final int kind = i;
            menu.add(new javax.swing.AbstractAction(names[i]) {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Indices 0 and 1 use ReachableSelector, closed only for 1; indices 2 and 3
                    // use ConnectedSelector, closed only for 2. Each click builds a new selector
                    // from the canvas's graph as it is at that moment.
                    if (kind < 2) {
                        ReachableSelector s = new ReachableSelector(canvas.getGraph());
                        s.setClosed(kind == 1);
                        s.select();
                    } else {
                        ConnectedSelector s = new ConnectedSelector(canvas.getGraph());
                        s.setClosed(kind == 2);
                        s.select();
                    }
                }
            });
        }
    }
}
