/*
 * Immutable DoubleValue holding a constant, with shared ZERO and ONE instances.
 */
package app.table;

import app.util.DoubleValue;

final class FixedDouble implements DoubleValue {
    public static final FixedDouble ZERO = new FixedDouble(0.0d);
    public static final FixedDouble ONE = new FixedDouble(1.0d);
    private final double value;

    public FixedDouble(double value) {
        this.value = value;
    }

    public double getValue() {
        return this.value;
    }

    /**
     * Ignores its argument, so the value given at construction never changes.
     */
    public void setValue(double value) {
    }
}
