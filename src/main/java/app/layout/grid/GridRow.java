/*
 * Adds no state; its package-private constructor keeps creation inside the package.
 */
package app.layout.grid;

/**
 * A row of a {@link Grid}; its offset and size run along the y axis.
 */
public class GridRow extends GridLane {
    GridRow() {
    }
}
