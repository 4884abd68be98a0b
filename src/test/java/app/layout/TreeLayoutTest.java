package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Insets;
import app.graph.Edge;
import app.graph.EdgeList;
import app.layout.grid.Grid;
import app.layout.grid.GridLane;
import app.layout.grid.GridSpan;
import app.graph.ListCell;
import app.graph.PointList;
import app.table.Graph;
import app.tree.model.GraphAdapter;

import org.junit.jupiter.api.Test;

class TreeLayoutTest {
    private final Graph graph = new Graph();
    private final GraphAdapter hierarchy = new GraphAdapter(graph);

    /** A 200 x 100 table at (x, y) with two 100 wide columns, two 50 high rows and a node in each cell. */
    private Edge table(double x, double y) {
        GroupNode group = new GroupNode();
        group.setLocation(x, y);
        group.setSize(200, 100);
        Edge node = graph.createNode(group);
        hierarchy.convertToGroup(node);
        for (int c = 0; c < 2; c++) {
            group.getLabelModel().nodes().add(new ModelNode(new Insets(0, 0, 0, 0), 100));
            group.getLabelModel().edges().add(new ModelItem(new Insets(0, 0, 0, 0), 50));
        }
        EdgeList cells = new EdgeList();
        for (int c = 0; c < 2; c++) {
            for (int r = 0; r < 2; r++) {
                Edge cell = graph.createNode(20, 20);
                graph.getLayoutNode(cell).setCenter(x + 50 + 100 * c, y + 25 + 50 * r);
                cells.add(cell);
            }
        }
        hierarchy.moveToGroup(cells, node);
        return node;
    }

    private static void assertInOrder(PointList lanes) {
        double end = Double.NEGATIVE_INFINITY;
        for (ListCell c = lanes.firstCell(); c != null; c = c.next()) {
            GridLane lane = (GridLane) c.value();
            assertTrue(lane.getStart() >= end - 1e-9, "lanes overlap or are out of order");
            end = lane.getStart() + lane.getSize();
        }
    }

    @Test
    void stackedTablesGetOrderedLanesWithSpacingAndReleaseWritesSizesBack() {
        Edge a = table(0, 0);
        Edge b = table(0, 150);
        GroupNode groupA = (GroupNode) graph.getLayoutNode(a);
        groupA.setLocked(true);
        TreeLayout layout = new TreeLayout();
        layout.setSpacing(40);
        layout.applyLayout(graph);

        assertFalse(groupA.isLocked());
        Grid grid = (Grid) graph.getAttribute(Grid.SAVED_CELLS);
        assertInOrder(grid.columns());
        assertInOrder(grid.rows());
        // table a takes rows 0 to 3, the separator is row 4, table b takes rows 5 to 8
        assertEquals(9, grid.rows().size());
        assertEquals(40, grid.row(4).getMinimum());
        assertEquals(100, grid.row(4).getStart());
        assertEquals(50, grid.row(4).getSize());
        assertEquals(150, grid.row(5).getStart());
        assertEquals(100, grid.column(2).getStart());
        GridSpan span = (GridSpan) graph.edgeRoutes().get(a);
        assertSame(grid.row(0), span.getFirstRow());
        assertSame(grid.row(3), span.getLastRow());

        // the published grid is the one read back: a layouter widening column 1 widens the columns
        grid.column(1).setSize(120);
        layout.release(graph);
        assertTrue(groupA.isLocked());
        ModelNode first = (ModelNode) ((GroupNode) graph.getLayoutNode(b)).getLabelModel().nodes().get(0);
        assertEquals(120, first.totalWidth());
        ModelItem row = (ModelItem) groupA.getLabelModel().edges().get(1);
        assertEquals(50, row.totalHeight());
        assertNull(graph.getAttribute(Grid.SAVED_CELLS));
        assertNull(graph.getAttribute(Grid.SAVED_EDGES));
        assertNull(TreeLayout.getUpperExtents(layout));
        assertNotNull(graph.edgeRoutes().get(a));
    }

    @Test
    void horizontalTablesShareTheRowsAndAreSeparatedByAColumn() {
        table(0, 0);
        table(250, 0);
        TreeLayout layout = new TreeLayout();
        layout.setHorizontal(true);
        layout.setSpacing(25);
        layout.applyLayout(graph);
        Grid grid = (Grid) graph.getAttribute(Grid.SAVED_CELLS);
        assertEquals(4, grid.rows().size());
        assertEquals(9, grid.columns().size());
        assertEquals(25, grid.column(4).getMinimum());
        assertEquals(200, grid.column(4).getStart());
        assertEquals(250, grid.column(5).getStart());
        assertInOrder(grid.columns());
        assertInOrder(grid.rows());
    }

    @Test
    void sortedSiblingsArePlacedByPosition() {
        Edge lower = table(0, 150);
        Edge upper = table(0, 0);
        TreeLayout layout = new TreeLayout();
        layout.setSortSiblings(true);
        layout.applyLayout(graph);
        Grid grid = (Grid) graph.getAttribute(Grid.SAVED_CELLS);
        assertSame(grid.row(0), ((GridSpan) graph.edgeRoutes().get(upper)).getFirstRow());
        assertSame(grid.row(5), ((GridSpan) graph.edgeRoutes().get(lower)).getFirstRow());
        assertInOrder(grid.rows());
    }

    @Test
    void alignedEndsSizeLanesByTheInsetsOfTheParentColumns() {
        Edge a = table(0, 0);
        TreeEntry entry = ((GroupNode) graph.getLayoutNode(a)).getLabelModel();
        ModelNode parent = new ModelNode(new Insets(5, 0, 7, 0), 200);
        parent.add((ModelNode) entry.nodes().get(0));
        parent.add((ModelNode) entry.nodes().get(1));
        entry.nodes().clear();
        entry.nodes().add(parent);

        TreeLayout layout = new TreeLayout();
        layout.applyLayout(graph);
        Grid grid = (Grid) graph.getAttribute(Grid.SAVED_CELLS);
        assertEquals(105, grid.column(1).getLength());
        layout.release(graph);
        assertEquals(5 + 100 + 100 + 7, parent.totalWidth());

        layout.setAlignEnds(false);
        layout.applyLayout(graph);
        grid = (Grid) graph.getAttribute(Grid.SAVED_CELLS);
        assertEquals(100, grid.column(1).getLength());
        layout.release(graph);
    }

    @Test
    void nodesBesideTheTablesShareOneExtraLane() {
        table(0, 0);
        Edge loose = graph.createNode(20, 20);
        TreeLayout layout = new TreeLayout();
        layout.setSpacing(15);
        layout.applyLayout(graph);
        Grid grid = (Grid) graph.getAttribute(Grid.SAVED_CELLS);
        assertEquals(5, grid.columns().size());
        assertEquals(15, grid.lastColumn().getMinimum());
        assertSame(grid.lastColumn(), ((GridSpan) graph.edgeRoutes().get(loose)).getFirstColumn());
        layout.release(graph);
        assertEquals(100, ((ModelNode) ((GroupNode) graph.getLayoutNode(graph.nodes().current()))
                .getLabelModel().nodes().get(1)).totalWidth());
    }

    @Test
    void aTableWithRowsOnlyIsLaidOut() {
        GroupNode group = new GroupNode();
        group.setSize(100, 100);
        group.getLabelModel().edges().add(new ModelItem(new Insets(30, 0, 0, 0), 100));
        Edge node = graph.createNode(group);
        hierarchy.convertToGroup(node);
        TreeLayout layout = new TreeLayout();
        layout.applyLayout(graph);
        layout.release(graph);
        assertEquals(100, ((ModelItem) group.getLabelModel().edges().get(0)).totalHeight());
    }
}
