/*
 * Callback for a holder whose owned value changed; it is not told what changed.
 */
package app.table;

/**
 * Is told when a value it owns changed.
 */
interface Owner {
    void invalidate();
}
