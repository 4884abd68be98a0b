/*
 * Rendering-hint key whose values must be Double objects.
 */
package app.table;

import java.awt.RenderingHints;

class PaintThresholdKey extends RenderingHints.Key {

    private static final long seedKey = ConstantTable2.combine(3466581957672715987L, 8956730244066534642L, null)
            .mix(116045081879622L);

    PaintThresholdKey() {
        super(6001);
    }

    /**
     * Because only Double passes, RenderingHints rejects any other value stored under this key
     * with IllegalArgumentException.
     */
    public boolean isCompatibleValue(Object value) {
        return value instanceof Double;
    }

    public String toString() {
        long key = seedKey ^ 0x1792df7987e8L;
        return "Paint detail threshold key";
    }
}
