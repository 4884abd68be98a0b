/*
 * Gives Lanes the columns of a Grid. lane and size read grid.column and grid.columns, and the
 * inherited accessors cast each column to GridLane.
 */
package app.layout;

import app.layout.grid.Grid;

/**
 * The columns of a grid as {@link Lanes}.
 */
class ColumnLanes extends Lanes {
    private final Grid grid;

    ColumnLanes(Grid grid) {
        this.grid = grid;
    }

    Object lane(int index) {
        return grid.column(index);
    }

    int size() {
        return grid.columns().size();
    }
}
