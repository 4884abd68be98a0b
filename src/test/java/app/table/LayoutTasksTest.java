/*
 * Runs a layouter through LayoutExecutor and checks that the result reaches the graph, the
 * listener and the done callback, with and without animation and off the event thread. The shared
 * fixture holds one 20 by 20 node that the layouter moves to (100, 60); the listener's argument is
 * read back as a map from node to its new rectangle. The last test registers a TreeLayout service
 * and checks three things. A locked group is unlocked while the layouter runs, its grid is exposed
 * under Grid.SAVED_CELLS, and both are undone afterwards while the grid change is kept.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Insets;
import app.graph.Node;
import app.layout.GroupNode;
import app.layout.ModelItem;
import app.layout.ModelNode;
import app.layout.TreeLayout;
import app.layout.grid.Grid;
import app.tree.model.GraphAdapter;
import layout.Layouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LayoutTasksTest {
    private final Graph graph = new Graph();
    private final Node node = graph.createNode(20, 20);
    private final Layouter layouter = g -> g.getBounds(node).setLocation(100, 60);
    private final LayoutExecutor executor = new LayoutExecutor();
    private final GraphCanvas view = new GraphCanvas(graph);
    /**
     * Raw list so that heard::add fits the listener; each entry is later cast to a Map from node
     * to Rectangle2D.
     */
    private final List heard = new ArrayList();
    /**
     * Single-element array so the done lambda can set it.
     */
    private final boolean[] done = new boolean[1];

    private void layOut() throws Exception {
        // invokeAndWait returns only after doLayout has returned on the event thread, so the
        // checks that follow see what it applied.
        SwingUtilities.invokeAndWait(() -> executor.doLayout(view, layouter, heard::add, () -> done[0] = true));
    }

    private void assertLaidOutAndHeard() {
        assertEquals(100, graph.getBounds(node).getX());
        assertEquals(60, graph.getBounds(node).getY());
        assertEquals(1, heard.size());
        assertEquals(100, ((java.awt.geom.Rectangle2D) ((Map) heard.get(0)).get(node)).getX());
        assertTrue(done[0]);
    }

    @Test
    void notifyingTaskAppliesTheLayoutAndTellsItsListener() throws Exception {
        layOut();
        assertLaidOutAndHeard();
    }

    @Test
    void animatedLayoutTaskPlaysTheNewStateWhenAnimated() throws Exception {
        executor.setAnimated(true);
        layOut();
        assertLaidOutAndHeard();
    }

    @Test
    void animatedLayoutTaskOffTheEventThreadAppliesAtOnceWithoutEffectAndNotifiesLater() throws Exception {
        // Runs on the test thread with the animation flag false. The bounds are set when run
        // returns, but the listener and done callback are checked only after an empty
        // invokeAndWait, which runs after anything posted earlier to the event queue.
        new AnimatedLayoutTask(executor, view, graph, layouter, false, heard::add, () -> done[0] = true).run();
        assertEquals(100, graph.getBounds(node).getX());
        SwingUtilities.invokeAndWait(() -> { });
        assertLaidOutAndHeard();
    }

    @Test
    void aRegisteredTableLayoutTakesPartAndIsReleased() throws Exception {
        GraphAdapter hierarchy = new GraphAdapter(graph);
        GroupNode group = new GroupNode();
        group.setSize(100, 100);
        group.setLocked(true);
        ModelNode column = new ModelNode(new Insets(0, 0, 0, 0), 100);
        group.getTable().columns().add(column);
        group.getTable().rows().add(new ModelItem(new Insets(0, 0, 0, 0), 100));
        hierarchy.convertToGroup(graph.createNode(group));
        TreeLayout tables = new TreeLayout();
        executor.registerService(TreeLayout.class, tables);
        boolean[] unlocked = new boolean[1];
        // Records whether the group was unlocked during the run and sets column 1 of the saved
        // grid to 130, which the last check reads back as the column's total width.
        Layouter seesTheGrid = g -> {
            unlocked[0] = !group.isLocked();
            ((Grid) g.getAttribute(Grid.SAVED_CELLS)).column(1).setSize(130);
        };
        executor.setAnimated(true);
        // Listener and done callback are both passed as null here.
        SwingUtilities.invokeAndWait(() -> executor.doLayout(view, seesTheGrid, null, null));
        assertTrue(unlocked[0]);
        assertTrue(group.isLocked());
        assertNull(graph.getAttribute(Grid.SAVED_CELLS));
        assertEquals(130, column.totalWidth());
    }
}
