/*
 * Tests TreeLayout on graphs of table group nodes. applyLayout lines up the columns and rows of
 * tables that lie above or beside one another in one Grid, stores it as the graph's SAVED_CELLS
 * attribute, and records each node's GridSpan. release writes lane sizes back into the tables'
 * columns and rows and clears the attribute. The helpers build tables with given column widths and
 * two 50-high rows of cell nodes, add extra nodes, check widths, and check that lanes come in
 * order without overlapping. The later tests load GraphML files and run the polyline router module
 * three times.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.*;

import app.Main;
import app.geom.Insets;
import app.graph.*;
import app.layout.grid.*;
import app.layout2.AbstractLayoutProvider;
import app.layout2.PolylineRouterOptions;
import app.table.Graph;
import app.table.GraphCanvas;
import app.table.LabelEditAction;
import app.tree.model.GraphAdapter;
import java.io.File;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class TreeLayoutTest {
    final Graph graph = new Graph();
    final GraphAdapter hierarchy = new GraphAdapter(graph);
    final TreeLayout layout = new TreeLayout();

    /** A table at (x, y) with columns of the widths, two 50 high rows and a node per cell. */
    GroupNode table(double x, double y, double... widths) {
        GroupNode group = new GroupNode();
        group.setLocation(x, y);
        // The node must be a group before moveToGroup can place the cells inside it.
        Node node = graph.createNode(group);
        hierarchy.convertToGroup(node);
        NodeList cells = new NodeList();
        double left = x;
        for (double width : widths) {
            group.getTable().columns().add(new ModelNode(new Insets(0, 0, 0, 0), width));
            for (int row = 0; row < 2; row++) {
                Node cell = graph.createNode(20, 20);
                // Each cell is centred in its column and in a 50-high row, at y + 25 or y + 75;
                // table(0, 150, 100, 100) puts cells at (50, 175), (50, 225), (150, 175) and (150,
                // 225).
                graph.getLayoutNode(cell).setCenter(left + width / 2, y + 25 + 50 * row);
                cells.add(cell);
            }
            left += width;
        }
        for (int row = 0; row < 2; row++) {
            group.getTable().rows().add(new ModelItem(new Insets(0, 0, 0, 0), 50));
        }
        // The width is the sum of the column widths and the height covers the two rows.
        group.setSize(left - x, 100);
        hierarchy.moveToGroup(cells, node);
        return group;
    }

    /** A node centred at (x, y) in the table. */
    Node nodeIn(GroupNode table, double x, double y) {
        Node node = graph.createNode(20, 20);
        graph.getLayoutNode(node).setCenter(x, y);
        NodeList list = new NodeList();
        list.add(node);
        hierarchy.moveToGroup(list, table.getNode());
        return node;
    }

    void assertWidths(GroupNode table, double... widths) {
        for (int i = 0; i < widths.length; i++) {
            // Only the first widths.length columns are checked.
            assertEquals(widths[i], ((ModelNode) table.getTable().columns().get(i)).totalWidth());
        }
    }

    Grid grid() {
        // The attribute exists only between applyLayout and release.
        Grid grid = graph.getAttribute(Grid.SAVED_CELLS);
        for (PointList lanes : new PointList[] {grid.columns(), grid.rows()}) {
            // Starting at -1 lets a first lane that begins at 0 pass.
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
        GroupNode b = table(0, 150, 100, 100);
        GroupNode a = table(0, 0, 100, 100);
        // The layout clears the lock while it runs; release must set it again.
        a.setLocked(true);
        layout.setSpacing(40);
        layout.setSortSiblings(true);
        layout.applyLayout(graph);
        assertFalse(a.isLocked());
        Grid grid = grid();
        assertEquals(9, grid.rows().size());
        // Row 4 is the gap from a's bottom at 100 to b's top at 150, and the spacing of 40 is its
        // minimum; row 5 is b's first row.
        assertEquals(40, grid.row(4).getMinimum());
        assertEquals(100, grid.row(4).getStart());
        assertEquals(150, grid.row(5).getStart());
        assertSame(grid.row(5), ((GridSpan) graph.nodeSpans().get(b.getNode())).getFirstRow());
        // Column 1 is the table's first column, so widening it to 120 shows up in b's first column
        // after release.
        grid.column(1).setSize(120);
        // the published grid is a copy: a lane added to it is none of the layout's
        grid.addColumn().setSize(500);
        layout.release(graph);
        assertTrue(a.isLocked());
        assertWidths(b, 120, 100);
        assertNull(graph.getAttribute(Grid.SAVED_CELLS));
        // release also drops the extents the layout kept.
        assertNull(TreeLayout.getUpperExtents(layout));
    }

    @Test
    void sharedLanesEndAtTheLargestNeedOfTheirMembersAndHoldTheirCentres() {
        GroupNode a = table(0, 0, 100, 200);
        GroupNode b = table(0, 150, 150, 150);
        // in a's second column before release, in its first one after
        Node moved = nodeIn(a, 120, 25);
        layout.applyLayout(graph);
        // The shared columns take the larger width of each pair, 150 against 100 and 200 against
        // 150, so after release x 120 falls in the first column.
        assertSame(grid().column(1), ((GridSpan) graph.nodeSpans().get(moved)).getFirstColumn());
        layout.release(graph);
        assertWidths(a, 150, 200);
        assertWidths(b, 150, 200);
        // a 3-column table keeps its trailing column; a padded column keeps its width
        GroupNode c = table(0, 300, 140, 100, 100);
        ((ModelNode) c.getTable().columns().get(0)).setPadding(new Insets(5, 0, 5, 0));
        ModelItem paddedRow = (ModelItem) c.getTable().rows().get(0);
        paddedRow.setPadding(new Insets(0, 5, 0, 5));
        // past the padded column's lane (5 + 140 + 5), so in c's second column
        Node beside = nodeIn(c, 155, 325);
        // Two apply and release runs must leave the same sizes, so nothing grows from one run to
        // the next.
        for (int run = 0; run < 2; run++) {
            layout.applyLayout(graph);
            Grid grid = graph.getAttribute(Grid.SAVED_CELLS);
            GridColumn padded = grid.column(1);
            // A padded column's lane is no longer than the column needs.
            assertEquals(padded.getLength(), padded.getSize());
            assertSame(grid.column(2), ((GridSpan) graph.nodeSpans().get(beside)).getFirstColumn());
            layout.release(graph);
        }
        assertWidths(a, 150, 200);
        assertWidths(c, 140, 100, 100);
        // Padding on a row does not change its 50 height.
        assertEquals(50, paddedRow.totalHeight());
    }

    @Test
    void horizontalTablesAndALooseNodeShareRowsAndTwoExtraLanes() {
        table(0, 0, 100, 100);
        table(250, 0, 100, 100);
        // a group with columns only is no table: it lies beside them
        GroupNode columnsOnly = new GroupNode();
        columnsOnly.getTable().columns().add(new ModelNode(new Insets(0, 0, 0, 30), 100));
        Node loose = graph.createNode(columnsOnly);
        hierarchy.convertToGroup(loose);
        // Laid out horizontally, the two tables share rows, and the gap between them becomes a
        // column.
        layout.setHorizontal(true);
        layout.setSpacing(25);
        layout.applyLayout(graph);
        Grid grid = grid();
        assertEquals(25, grid.column(4).getMinimum());
        // The first table ends at x 200, so the spacing column starts there, with the spacing of
        // 25 as its minimum.
        assertEquals(200, grid.column(4).getStart());
        assertEquals(6, grid.rows().size());
        // The group with columns only gets the last row of its own.
        assertSame(grid.lastRow(), ((GridSpan) graph.nodeSpans().get(loose)).getFirstRow());
        layout.release(graph);
    }

    @Test
    void alignedEndsAddTheParentInsetsToTheLanes() {
        TreeEntry entry = table(0, 0, 100, 100).getTable();
        // A parent column wraps the two 100-wide columns and has insets of 5 and 7 at its ends.
        ModelNode parent = new ModelNode(new Insets(5, 0, 7, 0), 200);
        parent.add((ModelNode) entry.columns().remove(0));
        parent.add((ModelNode) entry.columns().remove(0));
        entry.columns().add(parent);
        layout.applyLayout(graph);
        // With ends aligned, the first child's lane includes the parent's leading inset: 5 + 100 =
        // 105.
        assertEquals(105, grid().column(1).getLength());
        layout.release(graph);
        // After release the parent is 5 + 100 + 100 + 7 = 212 wide.
        assertEquals(212, parent.totalWidth());
        layout.setAlignEnds(false);
        layout.applyLayout(graph);
        assertEquals(100, grid().column(1).getLength());
    }

    @Test
    void tablesReadFromGraphMLGetTheirSharedLanesFromEveryLayoutModuleRun() throws Exception {
        Graph read = new Graph();
        Main.load(read, new File(getClass().getResource("/tables.graphml").toURI()));
        GraphAdapter groups = GraphAdapter.forGraph(read);
        GroupNode a = null, b = null;
        // A cursor of the null group runs over the top-level nodes, which are the two tables.
        for (NodeCursor c = groups.cursorOf(null); c.isValid(); c.next()) {
            GroupNode table = (GroupNode) read.getLayoutNode(c.current());
            if (table.labelAt(0).getText().equals("Table A")) {
                a = table;
                // Table A is selected so that the label edit below acts on it.
                read.setSelected(c.current(), true);
            } else {
                b = table;
            }
        }
        // b's bottom border inset of 10 comes from the file.
        assertEquals(10, b.getBorderInsets().bottom);
        ModelItem split = (ModelItem) b.getTable().rows().get(1);
        GraphCanvas view = new GraphCanvas(read);
        GroupNode ta = a, tb = b;
        layOutThrice(read, view, () -> {
            // the largest need of each shared column; b's first one is padded by 5 and 5
            assertWidths(ta, 160, 200);
            assertWidths(tb, 150, 200);
            assertEquals(50, split.totalHeight());
            assertEquals(25, ((ModelItem) split.children().iterator().next()).totalHeight());
        });
        // F2 on the selected table: a label at its first column, drawn at the middle of that column
        view.setSize(400, 300);
        new LabelEditAction(view).editLabel(view);
        assertEquals(1, view.getViewComponent().getComponentCount(), "the editor is open");
        assertSame(a.getTable().columns().get(0), ModelLabel.of(a.labelAt(1)));
        // The new label is centred on the first column, whose width is 160.
        assertEquals(10 + 160 / 2, a.labelAt(1).getBoundsRect().getCenterX());
        assertEquals(a.getY(), a.labelAt(1).getBoundsRect().getY());
    }

    /**
     * Runs the polyline router module three times, animated and not; after each run the check
     * holds and every member's centre lies in its cell, which takes its start and not its end.
     */
    static void layOutThrice(Graph read, GraphCanvas view, Runnable check) throws Exception {
        GraphAdapter groups = GraphAdapter.forGraph(read);
        try {
            for (boolean animated : new boolean[] {false, true, false}) {
                // The executor is shared, so the finally block turns animation off again for later
                // tests.
                AbstractLayoutProvider.getExecutor().setAnimated(animated);
                SwingUtilities.invokeAndWait(() -> new PolylineRouterOptions().run(read, view));
                // An empty task on the event thread runs only after the events the layout queued
                // before it, so the checks see the finished result.
                SwingUtilities.invokeAndWait(() -> { });
                check.run();
                for (NodeCursor c = read.nodes(); c.isValid(); c.next()) {
                    GridSpan cell = (GridSpan) read.nodeSpans().get(c.current());
                    // Group nodes span several lanes, so only plain nodes are checked against
                    // their first cell.
                    if (!groups.isGroupNode(c.current())) {
                        GridLane column = cell.getFirstColumn(), row = cell.getFirstRow();
                        double x = read.getBounds(c.current()).getCenterX();
                        double y = read.getBounds(c.current()).getCenterY();
                        // A lane covers its start and not its end.
                        assertTrue(column.getStart() <= x && x < column.getStart() + column.getSize(), "x " + x);
                        assertTrue(row.getStart() <= y && y < row.getStart() + row.getSize(), "y " + y);
                    }
                }
            }
        } finally {
            AbstractLayoutProvider.getExecutor().setAnimated(false);
        }
    }

    @Test
    void aFooterAndNestedRowsKeepTheirSizesAndLanesOverRuns() throws Exception {
        Graph read = new Graph();
        Main.load(read, new File(getClass().getResource("/table-footer.graphml").toURI()));
        Node[] named = new Node[6];
        for (NodeCursor c = read.nodes(); c.isValid(); c.next()) {
            // Nodes whose first label is not one of these names get -1 and are skipped.
            int i = java.util.Arrays.asList("Upper", "Lower", "u2", "u3", "l5", "l4")
                    .indexOf(read.getLayoutNode(c.current()).labelAt(0).getText());
            if (i >= 0) {
                named[i] = c.current();
            }
        }
        GroupNode upper = (GroupNode) read.getLayoutNode(named[0]);
        GroupNode lower = (GroupNode) read.getLayoutNode(named[1]);
        layOutThrice(read, new GraphCanvas(read), () -> {
            // the last column widened by the footer's part of the last lane on the first run only
            assertWidths(upper, 150, 160, 95);
            assertWidths(lower, 150, 265);
            ModelItem nested = (ModelItem) lower.getTable().rows().get(1);
            assertEquals(80, nested.totalHeight());
            assertEquals(30, ((ModelItem) nested.children().iterator().next()).totalHeight());
            // the last column's lane follows the one before it, without the border inset between;
            // the nested rows' lanes lie inside their parent's insets, one after the other
            GridLane u2 = ((GridSpan) read.nodeSpans().get(named[2])).getFirstColumn();
            GridLane u3 = ((GridSpan) read.nodeSpans().get(named[3])).getFirstColumn();
            // u3's lane begins exactly where u2's ends.
            assertEquals(u2.getStart() + u2.getSize(), u3.getStart());
            GridLane l5 = ((GridSpan) read.nodeSpans().get(named[4])).getFirstRow();
            GridLane l4 = ((GridSpan) read.nodeSpans().get(named[5])).getFirstRow();
            // The first nested row's lane starts at 250, and the second follows straight after it.
            assertEquals(250, l5.getStart());
            assertEquals(l5.getStart() + l5.getSize(), l4.getStart());
        });
    }
}
