/*
 * Adds an edge-typed view over the inherited PointList cells: edges() returns a cursor that walks
 * from firstCell along the next links and casts each value to Edge.
 */
package app.base;

import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.ListCell;
import app.graph.PointList;

/**
 * A list of edges ({@link Edge}).
 */
public class EdgeList extends PointList {
  public EdgeList() {
  }

  /** A list holding the one edge. */
  public EdgeList(Object edge) {
    add(edge);
  }

  /** A cursor over the edges in list order. */
  public EdgeCursor edges() {
    return new EdgeCursor() {
      // The cursor holds only its current cell; calling current or next after isValid has turned
      // false throws a NullPointerException.
      private ListCell cell = firstCell();

      public boolean isValid() {
        return cell != null;
      }

      public Edge current() {
        // Values are cast to Edge, so only edges may be added, including through the one-argument
        // constructor.
        return (Edge) cell.value();
      }

      public void next() {
        cell = cell.next();
      }

      public void toFirst() {
        cell = firstCell();
      }
    };
  }
}
