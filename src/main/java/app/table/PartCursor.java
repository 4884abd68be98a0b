/*
 * Adds backward movement (prev, toLast) to an ItemCursor over an edge realizer's bends.
 */
package app.table;

import app.graph.ItemCursor;

/**
 * A cursor over the parts of an edge realizer (its bends) that can also step back.
 */
public interface PartCursor extends ItemCursor {
    boolean ok();

    void prev();

    void toLast();
}
