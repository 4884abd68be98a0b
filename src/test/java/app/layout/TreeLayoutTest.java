package app.layout;

import static org.junit.jupiter.api.Assertions.*;

import app.geom.Insets;
import app.graph.*;
import app.layout.grid.*;
import app.table.Graph;
import app.tree.model.GraphAdapter;
import org.junit.jupiter.api.Test;

class TreeLayoutTest {
    final Graph graph = new Graph();
    final GraphAdapter hierarchy = new GraphAdapter(graph);
    final TreeLayout layout = new TreeLayout();

    /** A 200 x 100 table at (x, y): two 100 wide columns, two 50 high rows, a node per cell. */
    GroupNode table(double x, double y) {
        GroupNode group = new GroupNode();
        group.setLocation(x, y);
        group.setSize(200, 100);
        Edge node = graph.createNode(group);
        hierarchy.convertToGroup(node);
        EdgeList cells = new EdgeList();
        for (int i = 0; i < 4; i++) {
            if (i < 2) {
                group.getLabelModel().nodes().add(new ModelNode(new Insets(0, 0, 0, 0), 100));
                group.getLabelModel().edges().add(new ModelItem(new Insets(0, 0, 0, 0), 50));
            }
            Edge cell = graph.createNode(20, 20);
            graph.getLayoutNode(cell).setCenter(x + 50 + 100 * (i / 2), y + 25 + 50 * (i % 2));
            cells.add(cell);
        }
        hierarchy.moveToGroup(cells, node);
        return group;
    }

    Grid grid() {
        Grid grid = graph.getAttribute(Grid.SAVED_CELLS);
        for (PointList lanes : new PointList[] {grid.columns(), grid.rows()}) {
            double end = -1;
            for (ListCell c = lanes.firstCell(); c != null; c = c.next()) {
                GridLane lane = (GridLane) c.value();
                assertTrue(lane.getStart() >= end, "lanes in order, not overlapping");
                end = lane.getStart() + lane.getSize();
            }
        }
        return grid;
    }

    @Test
    void stackedTablesGetSpacedLanesAndReleaseWritesSizesBack() {
        GroupNode b = table(0, 150);
        GroupNode a = table(0, 0);
        a.setLocked(true);
        layout.setSpacing(40);
        layout.setSortSiblings(true);
        layout.applyLayout(graph);
        assertFalse(a.isLocked());
        Grid grid = grid();
        assertEquals(9, grid.rows().size());
        assertEquals(40, grid.row(4).getMinimum());
        assertEquals(100, grid.row(4).getStart());
        assertEquals(150, grid.row(5).getStart());
        assertSame(grid.row(5), ((GridSpan) graph.edgeRoutes().get(b.getNode())).getFirstRow());
        grid.column(1).setSize(120);
        layout.release(graph);
        assertTrue(a.isLocked());
        assertEquals(120, ((ModelNode) b.getLabelModel().nodes().get(0)).totalWidth());
        assertNull(graph.getAttribute(Grid.SAVED_CELLS));
        assertNull(TreeLayout.getUpperExtents(layout));
    }

    @Test
    void horizontalTablesAndALooseNodeShareRowsAndAnExtraLane() {
        table(0, 0);
        table(250, 0);
        Edge loose = graph.createNode(20, 20);
        layout.setHorizontal(true);
        layout.setSpacing(25);
        layout.applyLayout(graph);
        Grid grid = grid();
        assertEquals(25, grid.column(4).getMinimum());
        assertEquals(200, grid.column(4).getStart());
        assertEquals(5, grid.rows().size());
        assertSame(grid.lastRow(), ((GridSpan) graph.edgeRoutes().get(loose)).getFirstRow());
        layout.release(graph);
    }

    @Test
    void alignedEndsAddTheParentInsetsToTheLanes() {
        TreeEntry entry = table(0, 0).getLabelModel();
        ModelNode parent = new ModelNode(new Insets(5, 0, 7, 0), 200);
        parent.add((ModelNode) entry.nodes().remove(0));
        parent.add((ModelNode) entry.nodes().remove(0));
        entry.nodes().add(parent);
        layout.applyLayout(graph);
        assertEquals(105, grid().column(1).getLength());
        layout.release(graph);
        assertEquals(212, parent.totalWidth());
        layout.setAlignEnds(false);
        layout.applyLayout(graph);
        assertEquals(100, grid().column(1).getLength());
    }

    @Test
    void aTableWithRowsOnlyIsLaidOut() {
        GroupNode group = new GroupNode();
        group.getLabelModel().edges().add(new ModelItem(new Insets(30, 0, 0, 0), 100));
        group.setSize(100, 100);
        hierarchy.convertToGroup(graph.createNode(group));
        layout.applyLayout(graph);
        layout.release(graph);
        assertEquals(100, ((ModelItem) group.getLabelModel().edges().get(0)).totalHeight());
    }
}
