/*
 * Adds no state; its package-private constructor keeps creation inside the package.
 */
package app.layout.grid;

/**
 * A column of a {@link Grid}; its offset and size run along the x axis.
 */
public class GridColumn extends GridLane {
    GridColumn() {
    }
}
