/*
 * Declares only isReversed, which each implementing type answers for itself.
 */
package app.layout3;

/**
 * Marks an edge whose direction was turned for the layout.
 */
interface Reversed {
  boolean isReversed();
}
