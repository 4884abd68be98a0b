/*
 * Collects the view's self-loop edges and gives each one an orthogonal route around the bounds of
 * its node. assignEdges fills a CellData for each target node: it adds the edge to that cell's
 * sorted entry list and registers each unblocked end with the interval, column or row chosen by
 * the turn between the two sides. buildOutline then visits only nodes that have a cell and
 * computes each cell from the node bounds, spacing and offset. It writes the start and end points
 * and any bend points into each edge's path. resolveFirst and resolveSecond read side preferences
 * from the port-constraint attributes, and detachEdges, flushEdges and release unbind, rebind and
 * drop the shared state.
 */
package app.outline;

import app.base.EdgeList;
import app.graph.Attribute;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.ListCell;
import app.graph.PointList;
import app.geom.Point;
import layout.EdgeFlags;
import layout.GraphView;
import layout.PathBuilder;
import layout.PortConstraintKeys;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

class OutlineBuilder {

  private Rotor     rotor;
  private GraphView graph;
  private EdgeList  edges;
  /**
   * Maps each Node to its CellData. getCell fills it lazily, and buildOutline routes only the
   * nodes that have an entry.
   */
  private Map       cells;
  /**
   * Passed to CellData.compute together with offset. It is 20.0 unless setSpacing changes it
   * before buildOutline.
   */
  private double    spacing = 20.0;
  private Comparator comparator;

  public OutlineBuilder(GraphView view, Rotor rotor) {
    super();
    comparator = new SweepComparator(this);
    this.rotor = rotor;
    this.graph = view;
    this.edges = new EdgeList();
    this.cells = new HashMap();

    // Only edges that report isSelfLoop are kept, so hasEdges is false for a view without any.
    EdgeCursor edgeCursor = view.edges();
    for (; edgeCursor.isValid(); edgeCursor.next()) {
      if (edgeCursor.current().isSelfLoop()) {
        this.edges.add(edgeCursor.current());
      }
    }
  }

  public void setSpacing(double value) {
    spacing = value;
  }

  public boolean hasEdges() {
    return edges.size() > 0;
  }

  /**
   * Unbinds every collected edge from the view; flushEdges binds them back.
   */
  public void detachEdges() {
    for (ListCell cell = edges.firstCell(); cell != null; cell = cell.next()) {
      graph.unbind((Edge) cell.value());
    }
  }

  public void flushEdges() {
    for (ListCell cell = edges.firstCell(); cell != null; cell = cell.next()) {
      graph.bind((Edge) cell.value());
      // The path must be cleared here because buildOutline only appends lineTo points to
      // graph.pathOf and never clears it.
      graph.pathOf(cell.value()).clear();
    }
  }

  /**
   * After this, hasEdges, getCell and the routing methods throw NullPointerException on the nulled
   * fields.
   */
  public void release() {
    graph = null;
    edges = null;
    cells = null;
    rotor = null;
  }

  /**
   * Creates and stores a CellData on first request, so calling this adds the node to the map.
   */
  public CellData getCell(Node node) {
    CellData result = (CellData) cells.get(node);
    if (result == null) {
      result = new CellData(graph.getBounds(node));
      cells.put(node, result);
    }
    return result;
  }

  /**
   * Unlike getCell, this only checks the map and never creates a cell.
   */
  public boolean hasCell(Node node) {
    return cells.containsKey(node);
  }

  public void assignEdges() {
    for (ListCell cell = edges.firstCell(); cell != null; cell = cell.next()) {
      Edge edge = (Edge) cell.value();
      // The cell is keyed by the target node, and the edge joins its entries even when both ends
      // are blocked.
      CellData ci = getCell(edge.getTarget());
      ci.entries.add(edge);

      EdgeFlags srcFlags = resolveFirst(edge);
      EdgeFlags trgFlags = resolveSecond(edge);

      // A blocked end is not registered with any interval here; buildOutline projects its fixed
      // point instead.
      boolean srcActive = !srcFlags.isBlocked();
      boolean trgActive = !trgFlags.isBlocked();

      // buildOutline indexes dx and dy with these values, so they must fall in 0 to 3. For
      // example, srcside 3 and trgside 1 give (4 + 1 - 3) & 3 = 2, and srcside 1 with trgside 0
      // gives 3; adding 4 keeps the difference non-negative before masking.
      int srcside = Rotor.sideIndex(srcFlags.side(), 2);
      int trgside = Rotor.sideIndex(trgFlags.side(), 0);
      // relative turn between the two sides, in quarter turns
      int rotate  = (4 + trgside - srcside) & 3;
      if (srcActive || trgActive) {

        if (srcActive) {
          // For the source end, equal sides share the interval, turns 1 and 2 use the column at
          // the source side, and turn 3 uses the row.
          switch (rotate) {
          case 0:
            ci.interval(srcside).edges.add(edge);
            break;
          case 1:
          case 2:
            ci.columnAt(srcside).edges.add(edge);
            break;
          case 3:
            ci.rowAt(srcside).edges.add(edge);
            break;
          default:
            break;
          }
        }

        if (trgActive) {
          // The target end takes the opposite choice: turns 1 and 2 use the row and turn 3 the
          // column. A turned edge with both ends free therefore occupies one column and one row.
          switch (rotate) {
          case 0:
            ci.interval(trgside).edges.add(edge);
            break;
          case 1:
          case 2:
            ci.rowAt(trgside).edges.add(edge);
            break;
          case 3:
            ci.columnAt(trgside).edges.add(edge);
            break;
          default:
            break;
          }
        }
      }
      // Sorting inside the loop keeps entries in comparator order after every addition, and
      // buildOutline routes them in that order.
      ci.entries.sort(comparator);
    }
  }

  /**
   * Walks a node's entries in sorted order and calls size or span on the same intervals that
   * buildOutline reads for each turn case. The returned values are not kept. If the node has no
   * cell yet, getCell creates one.
   */
  public void propagateCell(Node node) {
    CellData ci = getCell(node);

    for (ListCell entryCell = ci.entries.firstCell(); entryCell != null; entryCell = entryCell.next()) {
      Edge entry = (Edge) entryCell.value();

      EdgeFlags srcFlags = resolveFirst(entry);
      EdgeFlags trgFlags = resolveSecond(entry);

      int srcside = Rotor.sideIndex(srcFlags.side(), 2);
      int trgside = Rotor.sideIndex(trgFlags.side(), 0);
      int rotate  = (4 + trgside - srcside) & 3;

      switch (rotate) {
      case 0:
        ci.interval(srcside).size();
        break;
      case 1:
        ci.columnAt(srcside).size();
        ci.rowAt(trgside).size();
        break;
      case 2:
        ci.columnAt(srcside).size();
        // (srcside + 1) & 3 is the same side that buildOutline uses as bendside; for example,
        // srcside 3 gives 0.
        ci.span         (((srcside + 1) & 3)   );
        ci.rowAt        (trgside      ).size();
        break;
      case 3:
        ci.rowAt(srcside).size();
        ci.columnAt(trgside).size();
        break;
      default:
        break;
      }
    }
  }

  public void buildOutline() {

    Node             node;
    NodeCursor       nodeCursor;
    CellData         cell;
    ListCell         cellItem  ;
    Edge          entry     ;
    EdgeFlags        srcFlags  ;
    EdgeFlags        trgFlags  ;
    int              srcside   ;
    int              trgside   ;
    int              bendside  ;
    int              rotate    ;
    Point            srcFixed  ;
    Point            trgFixed  ;
    Point            origin    ;
    Point            target    ;
    Interval         interval  ;
    double           distance  ;
    double           boundary  ;
    PathBuilder      path      ;
    PointList        route     ;
    ListCell         pointCell ;
    Point            point     ;

    for (nodeCursor = graph.nodes(); nodeCursor.isValid(); nodeCursor.next()) {
    node = nodeCursor.current();
    // hasCell guards getCell, so no empty CellData is created for nodes that assignEdges skipped.
    if (hasCell (node)) {
    cell = getCell     (node);

    // The cell is computed first from the node bounds and then with spacing and offset; its
    // intervals are read only after both calls.
    cell.compute(graph.getBounds(node));
    cell.compute(spacing, offset);

    // compute route for each edge in that cell, using information in the CellData data structure
    route = new PointList();

    for (cellItem = cell.entries.firstCell(); cellItem != null; cellItem = cellItem.next()) {
      entry = (Edge) cellItem.value();
      // The list is cleared for each edge so that bends from the previous entry do not carry into
      // this path.
      route.clear();

      srcFlags = resolveFirst (entry);
      trgFlags = resolveSecond(entry);

      srcside  =  Rotor.sideIndex(srcFlags.side(),2);
      trgside  =  Rotor.sideIndex(trgFlags.side(),0);
      rotate   =  (4 + trgside - srcside) & 3;


      srcFixed = null;
      trgFixed = null;
      origin   = null;
      target   = null;
      // A blocked source keeps its fixed start point. On an odd side, where dx moves along x, the
      // point is moved to the interval's start in x; on an even side it moves to the interval's
      // end in y. The graph start point is not rewritten.
      if (srcFlags.isBlocked()) {
        srcFixed = graph.getStartPoint(entry);
        if ((srcside & 1) == 1) {
          origin = new Point(cell.interval(srcside).start, srcFixed.y);
        } else {
          origin = new Point(srcFixed.x, cell.interval(srcside).end);
        }
      } else {
      // A free source uses the point at the current value of the structure picked in assignEdges,
      // and that point is written back as the edge start.
      switch  (rotate) {
        case 0: interval = cell.interval(srcside); origin = interval.pointAt(interval.value(), 0.0); break;
        case 1:
        case 2: interval = cell.columnAt(srcside); origin = interval.pointAt(interval.value(), 0.0); break;
        case 3: interval = cell.rowAt   (srcside); origin = interval.pointAt(interval.value(), 0.0); break;
        default: break;
      }
      graph.setStartPoint(entry, origin);

      }

      // The target end follows the same rules: a blocked end is projected onto its interval, and a
      // free end takes the row or column point and becomes the edge end point.
      if (trgFlags.isBlocked()) {
        trgFixed = graph.getEndPoint(entry);
        if ((trgside & 1) == 1) {
          target = new Point(cell.interval(trgside).start, trgFixed.y);
        } else {
          target = new Point(trgFixed.x, cell.interval(trgside).end);
        }
      } else {
      switch  (rotate) {
        case 0: interval = cell.interval(trgside); target = interval.pointAt(interval.value(), 0.0); break;
        case 1:
        case 2: interval = cell.rowAt   (trgside); target = interval.pointAt(interval.value(), 0.0); break;
        case 3: interval = cell.columnAt(trgside); target = interval.pointAt(interval.value(), 0.0); break;
        default: break;
      }
      graph.setEndPoint(entry, target);


      }



      switch  (rotate) {
      case 0:
        interval = cell.interval(srcside);
        distance = interval.size();
        // Grows the shared interval by its own size. Then both ends move by that distance; for
        // example, srcside 1 with distance 10 moves origin (5, 7) to (15, 7), since dx[1] is 1 and
        // dy[1] is 0.
        interval.grow(distance);

        origin = new Point(origin.x + dx[srcside] * distance, origin.y + dy[srcside] * distance);
        target = new Point(target.x + dx[trgside] * distance, target.y + dy[trgside] * distance);
        break;
      case 1:
        distance = cell.columnAt(srcside).size();
        origin = new Point(origin.x + dx[srcside] * distance, origin.y + dy[srcside] * distance);
        distance = cell.rowAt   (trgside).size();
        target = new Point(target.x + dx[trgside] * distance, target.y + dy[trgside] * distance);
        // A single bend joins the two legs. For an even source side the corner takes target x and
        // origin y, otherwise origin x and target y. For example, origin (0, -10), target (30, 5)
        // and srcside 0 give the corner (30, -10).
        if ((srcside & 1) == 0) {
          route.add(new Point(target.x, origin.y));
        } else {
          route.add(new Point(origin.x, target.y));
        }
        break;
      case 3:
        distance = cell.rowAt   (srcside).size();
        origin = new Point(origin.x + dx[srcside] * distance, origin.y + dy[srcside] * distance);
        distance = cell.columnAt(trgside).size();
        target = new Point(target.x + dx[trgside] * distance, target.y + dy[trgside] * distance);
        if ((srcside & 1) == 0) {
          route.add(new Point(target.x, origin.y));
        } else {
          route.add(new Point(origin.x, target.y));
        }
        break;
      case 2:
        // the side between source and target side carries the connecting segment
        bendside = ((srcside +  1) & 3);
        distance = cell.columnAt(srcside).size();
        origin = new Point(origin.x + dx[srcside] * distance, origin.y + dy[srcside] * distance);
        distance = cell.rowAt   (trgside).size();
        target = new Point(target.x + dx[trgside] * distance, target.y + dy[trgside] * distance);
        interval = cell.rowAt(bendside);


        distance = cell.span(bendside);

        // The connecting line comes from the row at bendside and its span. An even bendside gives
        // a horizontal line at y = boundary and an odd one a vertical line at x = boundary, and
        // both legs turn onto it.
        if ((bendside & 1) == 0) {
          boundary = interval.lineY(0, distance);

          route.add(new Point(origin.x , boundary));
          route.add(new Point(target.x , boundary));
        } else {
          boundary = interval.lineX(0, distance);

          route.add(new Point(boundary, origin.y ));
          route.add(new Point(boundary, target.y ));
        } break;
      default:
        break;

      }
      // Origin and target frame the bends, giving 2 points for turn 0, 3 for turns 1 and 3, and 4
      // for turn 2.
      route.addFirst(origin);
      route.addLast (target);
      path = graph.pathOf(entry);
      // Each point is appended to the path with lineTo, so a path that was not cleared keeps its
      // older points.
      for (pointCell = route.firstCell(); pointCell != null; pointCell = pointCell.next()) {
        point           = (Point)pointCell.value();
        path.lineTo(point.x, point.y);
      }
    }

  } }

  }

  /**
   * If no source flags are set, this falls back to the target's flags and maps top, bottom, left
   * and right as listed. If neither end names one side, it returns the byte 1 default.
   */
  EdgeFlags resolveFirst(Edge element) {
    Attribute       attr;
    EdgeFlags       flgs;
    EdgeFlags       other;

    attr = graph.getAttribute(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY);
    flgs = null;
    if (attr != null) {
      flgs = (EdgeFlags)attr.get(element);
    }
    if ((flgs == null) || flgs.isUnset()) {
      // fall back to the constraint given for the other end
      attr = graph.getAttribute(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
      if (attr == null)
        return EdgeFlags.of((byte) 1);
      other = (EdgeFlags)attr.get(element);
      if ((other == null) || other.isUnset())
        return EdgeFlags.of((byte) 1);

      // The side of the other end is mapped with this table. resolveSecond uses the same table.
      if      (other.isTop   ()) return EdgeFlags.of((byte) 8);
      else if (other.isBottom()) return EdgeFlags.of((byte) 1);
      else if (other.isLeft  ()) return EdgeFlags.of((byte) 4);
      else if (other.isRight ()) return EdgeFlags.of((byte) 2);
      return EdgeFlags.of((byte) 1);
    } return                                                     flgs;
  }

  /**
   * Mirrors resolveFirst, but checks the target attribute first and falls back to the source one.
   * Its default is byte 8 in place of 1.
   */
  EdgeFlags resolveSecond(Edge element) {
    Attribute       attr;
    EdgeFlags       flgs;
    EdgeFlags       other;

    attr = graph.getAttribute(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
    flgs = null;
    if (attr != null) {
      flgs = (EdgeFlags)attr.get(element);
    }
    if ((flgs == null) || flgs.isUnset()) {
      // fall back to the constraint given for the other end
      attr = graph.getAttribute(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY);
      if (attr == null)
        return EdgeFlags.of((byte) 8);
      other = (EdgeFlags)attr.get(element);
      if ((other == null) || other.isUnset())
        return EdgeFlags.of((byte) 8);

      if      (other.isTop   ()) return EdgeFlags.of((byte) 8);
      else if (other.isBottom()) return EdgeFlags.of((byte) 1);
      else if (other.isLeft  ()) return EdgeFlags.of((byte) 4);
      else if (other.isRight ()) return EdgeFlags.of((byte) 2);
      return EdgeFlags.of((byte) 8);
    } return                                                     flgs;
  }

  /**
   * Gives the unit step for each side index: 0 is -1 in y, 1 is +1 in x, 2 is +1 in y, and 3 is -1
   * in x. buildOutline scales these by a distance to move end points off their attach points.
   */
  private static final double[] dx = {0, +1, 0, -1};
  private static final double[] dy = {-1, 0, +1, 0};

  /**
   * Passed with spacing to CellData.compute. It is 0.0 unless setOffset is called before
   * buildOutline.
   */
  private double offset;

  public void      setOffset(double value   ) {
    offset = value;
  }


}
