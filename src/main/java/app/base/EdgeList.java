package app.base;

import app.graph.EdgeCursor2;
import app.graph.Element2;
import app.graph.ListCell;
import app.graph.PointList;

/**
 * A list of edges ({@link Element2}).
 */
public class EdgeList extends PointList {
  public EdgeList() {
  }

  /** A list holding the one edge. */
  public EdgeList(Object edge) {
    add(edge);
  }

  /** A cursor over the edges in list order. */
  public EdgeCursor2 edges() {
    return new EdgeCursor2() {
      private ListCell cell = firstCell();

      public boolean isValid() {
        return cell != null;
      }

      public Element2 current() {
        return (Element2) cell.value();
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
