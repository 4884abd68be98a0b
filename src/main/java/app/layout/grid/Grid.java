/*
 * Keeps two ordered lists of lane objects and builds spans that refer to those objects directly,
 * so later changes to a lane's offset or size show in every span that uses it. The count
 * constructor leaves all lanes at offset and size zero; addColumn and addRow chain a lane after
 * the last one.
 */
package app.layout.grid;

import app.graph.PointList;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of columns and rows (lanes). Spans of cells name the lanes they cover; the lane
 * offsets and sizes are set by the layout that uses the grid.
 */
public class Grid {
    /** Graph property key under which a pending layout publishes its grid. */
    public static final Object SAVED_CELLS = "Grid.SAVED_CELLS";

    /** Graph property key under which a pending layout publishes the spans of its nodes. */
    public static final Object SAVED_SPANS = "Grid.SAVED_EDGES";

    private final List columns = new ArrayList();
    private final List rows = new ArrayList();

    public Grid(int columnCount, int rowCount) {
        for (int i = 0; i < columnCount; i++) {
            columns.add(new GridColumn());
        }
        for (int i = 0; i < rowCount; i++) {
            rows.add(new GridRow());
        }
    }

    /** A grid of the same lanes as the grid, in lists of its own. */
    public Grid(Grid grid) {
        // Only the lists are new. The lanes are shared, so resizing a lane of either grid changes
        // the other, while adding a lane to one does not.
        columns.addAll(grid.columns);
        rows.addAll(grid.rows);
    }

    public GridColumn column(int index) {
        return (GridColumn) columns.get(index);
    }

    public GridRow row(int index) {
        return (GridRow) rows.get(index);
    }

    public GridColumn lastColumn() {
        // On a grid without columns, get(-1) throws IndexOutOfBoundsException; lastRow behaves the
        // same.
        return (GridColumn) columns.get(columns.size() - 1);
    }

    public GridRow lastRow() {
        return (GridRow) rows.get(rows.size() - 1);
    }

    /** Appends a column that starts where the last column ends. */
    public GridColumn addColumn() {
        GridColumn column = new GridColumn();
        append(columns, column);
        return column;
    }

    /** Appends a row that starts where the last row ends. */
    public GridRow addRow() {
        GridRow row = new GridRow();
        append(rows, row);
        return row;
    }

    private static void append(List lanes, GridLane lane) {
        if (!lanes.isEmpty()) {
            GridLane last = (GridLane) lanes.get(lanes.size() - 1);
            // The new lane's offset is where the last one ends: start 40 and size 30 give 70. Its
            // own size stays 0 until set, and a first lane keeps offset 0.
            lane.setOffset(last.getStart() + last.getSize());
        }
        lanes.add(lane);
    }

    /** A new list of the columns in order; changing the list leaves the grid as it is. */
    public PointList columns() {
        return listOf(columns);
    }

    /** A new list of the rows in order; changing the list leaves the grid as it is. */
    public PointList rows() {
        return listOf(rows);
    }

    private static PointList listOf(List lanes) {
        PointList list = new PointList();
        for (int i = 0; i < lanes.size(); i++) {
            // The list holds the lane objects themselves, so setting their offsets through it
            // still changes the grid.
            list.add(lanes.get(i));
        }
        return list;
    }

    /** The cells from column c0 and row r0 to column c1 and row r1. */
    public GridSpan span(int c0, int r0, int c1, int r1) {
        // Indices count lanes from 0; one outside the grid throws IndexOutOfBoundsException.
        return new GridSpan(column(c0), row(r0), column(c1), row(r1));
    }

    /** The one cell at the column and the row. */
    public GridSpan span(GridColumn column, GridRow row) {
        return new GridSpan(column, row, column, row);
    }
}
