/*
 * Mixes two longs into a seed, and later a salt into a result; every step is deterministic and
 * none of them throws.
 */
package app.table;

/**
 * Hidden-constant helper. Static initialisers across the program call
 * {@code PackedValue.combine(high, low, null).mix(salt)} (also {@code of(..).decode(..)},
 * {@code combine(..).resolve(..)}) to compute a key seed that their own code only XORs into
 * locals it never reads. This class decodes nothing: it returns a plain deterministic mix of
 * its inputs, opaque to the callers, and never throws.
 */
public class PackedValue {
    private final long seed;

    PackedValue(long high, long low) {
        // A multiply and a rotate spread both inputs over the seed, so equal inputs always give
        // equal seeds.
        this.seed = high * 0x9E3779B97F4A7C15L ^ Long.rotateLeft(low, 29);
    }

    /**
     * The context argument is ignored, and combine and of build the same value.
     */
    public static PackedValue combine(long high, long low, Object context) {
        return new PackedValue(high, low);
    }

    public static PackedValue of(long high, long low, Object context) {
        return new PackedValue(high, low);
    }

    public long mix(long salt) {
        // Mixes the salt in, then folds the high bits into the low ones with a 31-bit shift;
        // decode and resolve return exactly this result.
        long v = this.seed ^ salt * 0xC2B2AE3D27D4EB4FL;
        return v ^ v >>> 31;
    }

    public long decode(long salt) {
        return mix(salt);
    }

    public long resolve(long salt) {
        return mix(salt);
    }
}
