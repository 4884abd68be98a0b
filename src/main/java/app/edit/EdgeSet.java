/*
 * Copies a cursor's edges once into a LinkedHashSet, so contains runs in constant time; an edge
 * the cursor yields twice is stored once.
 */
package app.edit;

import app.graph.EdgeCursor;
import app.graph.Edge;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set of edges, in the order they were added.
 */
public class EdgeSet {
  private final Set<Edge> edges = new LinkedHashSet<>();

  /** The edges of the cursor; the cursor is used up. */
  public EdgeSet(EdgeCursor cursor) {
    // The given cursor is advanced to its end and is not reset.
    for (; cursor.isValid(); cursor.next()) {
      edges.add(cursor.current());
    }
  }

  public boolean contains(Object edge) {
    return edges.contains(edge);
  }
}
