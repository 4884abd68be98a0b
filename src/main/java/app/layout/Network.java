/*
 * An immutable record: cell is the lane, and before and after are the inner insets on either side.
 * All three are fixed at construction.
 */
package app.layout;

/**
 * The lane a member was placed on, with the inner insets kept free before and after it.
 */
class Network {
    final Object cell;

    final double before;

    final double after;

    Network(Object cell, double before, double after) {
        this.cell = cell;
        this.before = before;
        this.after = after;
    }
}
