package app.base;

/**
 * A counter that the format modules read; nothing sets it, so it stays 0.
 */
public class Stats {
    public static int counter = 0;
}
