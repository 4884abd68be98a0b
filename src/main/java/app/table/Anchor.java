package app.table;

/**
 * A point that offsets are measured from: mapX and mapY give the coordinates of an offset.
 */
class Anchor {
    private final double x;
    private final double y;

    Anchor(double x, double y) {
        this.x = x;
        this.y = y;
    }

    double mapX(double dx) {
        return x + dx;
    }

    double mapY(double dy) {
        return y + dy;
    }
}
