/*
 * Builds instances from two longs that PackedValue keeps. open and of do the same thing and ignore
 * their context argument, and value returns the superclass mix of the salt.
 */
package app.table;

/**
 * Hidden-constant helper, the same thing as {@link PackedValue} under the name that
 * com/jetbrains and some app.table classes use ({@code combine(..).mix(..)},
 * {@code open(..).resolve(..)}, {@code of(..).value(..)}). Decodes nothing: every value is
 * the opaque mix of {@link PackedValue#mix}, computed and ignored by its caller.
 */
public final class ConstantTable2 extends PackedValue {

    /**
     * The constructor is private, so the static factories are the only way to make an instance.
     */
    private ConstantTable2(long high, long low) {
        super(high, low);
    }

    public static ConstantTable2 open(long high, long low, Object context) {
        return new ConstantTable2(high, low);
    }

    public static ConstantTable2 of(long high, long low, Object context) {
        return new ConstantTable2(high, low);
    }

    public long value(long salt) {
        return mix(salt);
    }
}
