/*
 * A single package-wide static boolean, false until assigned.
 */
package app.table;

/**
 * Holds an opaque switch read by the label renderers; nothing sets it.
 */
class Item {
    static boolean controlFlag;
}
