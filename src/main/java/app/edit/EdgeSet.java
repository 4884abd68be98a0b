package app.edit;

import app.graph.EdgeCursor2;
import app.graph.Element2;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set of edges, in the order they were added.
 */
public class EdgeSet {
  private final Set<Element2> edges = new LinkedHashSet<>();

  /** The edges of the cursor; the cursor is used up. */
  public EdgeSet(EdgeCursor2 cursor) {
    for (; cursor.isValid(); cursor.next()) {
      edges.add(cursor.current());
    }
  }

  public boolean contains(Object edge) {
    return edges.contains(edge);
  }
}
