/*
 * Turns offsets into coordinates by adding them to the stored point: an offset of 5 from an x of
 * 10 gives 15.
 */
package app.table;

/**
 * A point that offsets are measured from: mapX and mapY give the coordinates of an offset.
 */
class Anchor {
    private double x;
    private double y;

    double mapX(double dx) {
        return x + dx;
    }

    double mapY(double dy) {
        return y + dy;
    }
}
