/*
 * Hit test of a single point against a node realizer.
 */
package app.table;

/**
 * Tests whether a point hits a node realizer.
 */
public interface Picker {
    boolean contains(LayoutNode node, double x, double y);
}
