/*
 * Keeps its four boundary lanes by reference, so its extent follows later changes to them. The
 * package-private constructor leaves creation to this package, such as Grid.span.
 */
package app.layout.grid;

/**
 * A block of grid cells: the columns from first to last column and the rows from first to last
 * row, each end included.
 */
public class GridSpan {
    private final GridColumn firstColumn;
    private final GridRow firstRow;
    private final GridColumn lastColumn;
    private final GridRow lastRow;

    GridSpan(GridColumn firstColumn, GridRow firstRow, GridColumn lastColumn, GridRow lastRow) {
        this.firstColumn = firstColumn;
        this.firstRow = firstRow;
        this.lastColumn = lastColumn;
        this.lastRow = lastRow;
    }

    public GridColumn getFirstColumn() {
        return firstColumn;
    }

    public GridRow getFirstRow() {
        return firstRow;
    }
}
