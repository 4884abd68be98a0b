/*
 * Holds four points as x,y pairs in the order given to the constructor, read back through one
 * getter per coordinate.
 */
package app.table;

public final class Quad {

    /**
     * The coordinates are package-visible, so code in this package can change them even though the
     * public methods only read them.
     */
    double x1;
    double y1;
    double x2;
    double y2;
    double x3;
    double y3;
    double x4;
    double y4;

    public Quad(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
        super();
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.x3 = x3;
        this.y3 = y3;
        this.x4 = x4;
        this.y4 = y4;
    }

    public double getX1() {
        return this.x1;
    }

    public double getY1() {
        return this.y1;
    }

    public double getX2() {
        return this.x2;
    }

    public double getY2() {
        return this.y2;
    }

    public double getX3() {
        return this.x3;
    }

    public double getY3() {
        return this.y3;
    }

    public double getX4() {
        return this.x4;
    }

    public double getY4() {
        return this.y4;
    }
}
