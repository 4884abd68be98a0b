/*
 * Lets layout code that does not care about the axis reach lanes by index. Subclasses such as
 * ColumnLanes supply lane and size. The other accessors cast each lane to GridLane, so any lane a
 * subclass returns must be a GridLane or they throw ClassCastException.
 */
package app.layout;

import app.layout.grid.GridLane;

/**
 * The lanes of one axis of a grid, by index: the columns or the rows. The layout reads and
 * grows each lane's needs through it without caring which axis it works on.
 */
abstract class Lanes {
    abstract Object lane(int index);

    abstract int size();

    void setFixed(Object lane, boolean fixed) {
        ((GridLane) lane).setFixed(fixed);
    }

    double length(Object lane) {
        return ((GridLane) lane).getLength();
    }

    void setLength(Object lane, double length) {
        ((GridLane) lane).setLength(length);
    }

    double minA(Object lane) {
        return ((GridLane) lane).getMinA();
    }

    void setMinA(Object lane, double value) {
        ((GridLane) lane).setMinA(value);
    }

    double minB(Object lane) {
        return ((GridLane) lane).getMinB();
    }

    void setMinB(Object lane, double value) {
        ((GridLane) lane).setMinB(value);
    }
}
