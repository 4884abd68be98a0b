/*
 * Holds one global int that any code can read and write directly, with no synchronization.
 */
package app.base;

/**
 * A counter that the format modules read. AbstractGraphFormat counts it up while its own counter
 * is non-zero, and ImageIoOutput sets that one only while this one is non-zero; both start at 0,
 * so both stay 0.
 */
public class Stats {
    public static int counter = 0;
}
