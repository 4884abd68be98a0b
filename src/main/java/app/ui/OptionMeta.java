/*
 * Collects the attribute keys under which number options store their limits and step, shared by
 * the option set that writes them and the editors that read them.
 */
package app.ui;

/**
 * Keys of the option attributes that editors read.
 */
public final class OptionMeta {

    /** Smallest value a number option accepts (a Number). */
    public static final Object MINIMUM = "OptionMeta.minimum";

    /** Largest value a number option accepts (a Number). */
    public static final Object MAXIMUM = "OptionMeta.maximum";

    /** Step a number editor uses (a Number). */
    public static final Object SUGGESTED_STEP = "OptionMeta.step";

    /**
     * Not instantiable; the class only holds constants.
     */
    private OptionMeta() {
    }
}
