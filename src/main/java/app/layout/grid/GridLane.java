/*
 * Holds plain mutable measurements of one lane, all zero and unfixed until a layout sets them;
 * only getLength derives a value.
 */
package app.layout.grid;

/**
 * One lane of a {@link Grid}: a column or a row. It lies at an offset (its start) with a size;
 * a layout records on it the length it needs, the space it must keep free before and after its
 * content (minA, minB), a minimum size, and whether it is fixed.
 */
public abstract class GridLane {
    private double offset;
    private double size;
    private double length;
    private double minimum;
    private double minA;
    private double minB;
    private boolean fixed;

    /**
     * Package-private, so only this package can add lane kinds.
     */
    GridLane() {
    }

    /** The offset at which this lane starts. */
    public double getStart() {
        // Start and offset are one field; setOffset writes what getStart reads.
        return offset;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public double getSize() {
        return size;
    }

    /**
     * Size is kept apart from length and minimum; getLength never reads it.
     */
    public void setSize(double size) {
        this.size = size;
    }

    /** The length this lane needs: the length asked for, but at least the minimum. */
    public double getLength() {
        // The larger value wins: length 12 with minimum 20 reports 20, and a lane with neither set
        // reports 0.
        return Math.max(length, minimum);
    }

    public void setLength(double length) {
        this.length = length;
    }

    public double getMinimum() {
        return minimum;
    }

    public void setMinimum(double minimum) {
        this.minimum = minimum;
    }

    /** The space kept free before this lane's content. */
    public double getMinA() {
        return minA;
    }

    public void setMinA(double minA) {
        this.minA = minA;
    }

    /** The space kept free after this lane's content. */
    public double getMinB() {
        return minB;
    }

    public void setMinB(double minB) {
        this.minB = minB;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }
}
