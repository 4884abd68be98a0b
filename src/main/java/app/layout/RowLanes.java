/*
 * Presents a grid's rows as lanes, so lane(i) is the grid's i-th row and size() is the number of
 * rows.
 */
package app.layout;

import app.layout.grid.Grid;

/**
 * The rows of a grid as {@link Lanes}.
 */
class RowLanes extends Lanes {
    private final Grid grid;

    RowLanes(Grid grid) {
        this.grid = grid;
    }

    Object lane(int index) {
        return grid.row(index);
    }

    int size() {
        return grid.rows().size();
    }
}
