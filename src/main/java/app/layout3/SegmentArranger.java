/*
 * Lays out the port segments of one node's edges beside the node and draws them. arrange reads the
 * SEGMENTS attribute and runs either the wrapped-edge pass or one pass per side. Each pass routes
 * every candidate segment downward with the context's router, keeps those canPlace accepts,
 * records a reference point for each kept segment and hands the batch to assignOffsets.
 * assignOffsets sorts the batch, sets each x from its reference point and pushes each segment in y
 * against a contour of the earlier boxes. It then draws the boxes and stores their locations
 * relative to the node.
 */
package app.layout3;

import layout.Bounds;
import app.layout.DataKey;
import app.layout.Direction;
import layout.GraphView;
import layout.NodeLabelMargins;
import app.layout.Port;
import app.layout.PortSegment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class SegmentArranger {
  /**
   * Route classes returned by classifyRoute, which choose a segment's x placement, and stack types
   * passed to assignOffsets. TYPE_LEFT and TYPE_RIGHT also select compact stacking there.
   */
  private static final int TYPE_NONE = 0;
  private static final int TYPE_LEFT = 1;
  private static final int TYPE_RIGHT = 2;
  private static final int TYPE_TOP = 3;
  private static final int TYPE_BOTTOM = 4;
  private static final int SIDE_A = 1;
  private static final int SIDE_B = 2;
  private static final int SIDE_C = 3;

  private final app.graph.Node node;
  private final GraphView graph;
  /**
   * Maps nodes to values. A node whose value is an EdgeWrapper stands for the wrapped edge and
   * goes through placeInitialSegments.
   */
  private final app.graph.Attribute nodeMap;
  /**
   * Only canPlace reads this. A Reversed value with isReversed true bars incoming ports on the
   * incoming side.
   */
  private final app.graph.Attribute edge2index;

  SegmentArranger(app.graph.Node node, GraphView graph,
      app.graph.Attribute nodeMap, app.graph.Attribute edge2index)
  {
    this.node = node;
    this.graph = graph;
    this.nodeMap = nodeMap;
    this.edge2index = edge2index;
  }

  /**
   * Does nothing without a SEGMENTS attribute or when the node has no edges. A wrapped node first
   * gets its wrapped edge's segments placed and stops there; otherwise each side is handled only
   * if its degree is positive.
   */
  void arrange(Renderer renderer, LayoutContext ctx,
      List outgoing, List incoming)
  {
    app.graph.Attribute segs = this.graph.getAttribute(
        DataKey.SEGMENTS);
    if (((segs == null) || (this.node.getEdgeCount() == 0))) {
      return;
    }
    if (this.isWrapped()) {
      this.placeInitialSegments(renderer, segs, ctx);
      if (!Switches.ON) {
        return;
      }
    }
    // Outgoing edges are handled before incoming ones. Each pass builds its own contour in
    // assignOffsets, so the two sides are stacked independently.
    if ((this.node.outDegree() > 0)) {
      this.placeSegments(renderer, segs, outgoing, incoming,
          ctx, true);
    }
    if ((this.node.inDegree() > 0)) {
      this.placeSegments(renderer, segs, outgoing, incoming,
          ctx, false);
    }
  }

  /**
   * placeInitialSegments casts the node map value to EdgeWrapper, so it must only run after
   * this returns true.
   */
  private boolean isWrapped() {
    return (this.nodeMap.get(this.node) instanceof EdgeWrapper);
  }

  /**
   * Uses the segments of the edge the node wraps. Each is routed downward, and segments with an
   * incoming port and positive width and height are kept, all referenced to the node's anchor. The
   * batch is stacked as TYPE_RIGHT, the only type that assignOffsets centers on the node.
   */
  private void placeInitialSegments(Renderer renderer,
      app.graph.Attribute segs, LayoutContext ctx)
  {
    boolean ON = Switches.ON;
    app.graph.Edge source = ((EdgeWrapper) this.nodeMap
        .get(this.node)).getEdge();
    Map refPoints = new HashMap();
    List placed = new ArrayList();
    PortSegment[] arr = ((PortSegment[]) segs.get(source));
    boolean empty;
    scan: {
      // When the wrapped edge has no segment array, placed stays empty and nothing is stacked or
      // drawn.
      if ((arr != null)) {
        for (int i = 0;; i++) {
          if ((i >= arr.length)) {
            break;
          }
          PortSegment segment = arr[i];
          app.geom.Box box = segment.getBox();
          Direction dir = Direction.DOWN;
          ctx.getRouter().route(this.graph, segment, dir);
          boolean incomingPort = segment.getPort().isIncoming();
          // With Switches.ON set, the first segment decides the outcome: empty takes its
          // incoming-port flag and the loop ends before anything is collected.
          if (ON) {
            empty = incomingPort;
            break scan;
          }
          if (((incomingPort && (box.getWidth() > 0.0)) && (box.getHeight() > 0.0))) {
            placed.add(segment);
            refPoints.put(segment, this.graph.getAnchor(this.node));
          }
          if (ON) {
            break;
          }
        }
      }
      empty = placed.isEmpty();
    }
    if (!empty) {
      this.assignOffsets(renderer, placed, refPoints, TYPE_RIGHT, ctx);
    }
  }

  /**
   * Handles one side. left=true uses the outgoing list, outDegree, the edge start point and
   * minLastLength; left=false uses the incoming list, inDegree, the end point and minFirstLength.
   * Kept segments are stacked as TYPE_TOP or TYPE_LEFT.
   */
  private void placeSegments(Renderer renderer, app.graph.Attribute segs,
      List outgoing, List incoming, LayoutContext ctx, boolean left)
  {
    boolean ON = Switches.ON;
    Map refPoints = new HashMap();
    List placed = new ArrayList();
    List sources;
    if (left) {
      sources = outgoing;
    }
    else {
      sources = incoming;
    }
    double count;
    if (left) {
      count = this.node.outDegree();
    }
    else {
      count = this.node.inDegree();
    }
    done: {
      // The entry path runs only when the context has segments for the node, the list exists and
      // the side has at least two edges. Otherwise the cursor scan below runs instead; for
      // example, an outDegree of 1 goes straight to the cursor.
      if ((ctx.hasSegments(this.node) && (sources != null) && (count > 1.0))) {
        app.graph.Attribute input2resolved = ctx.getNodeMap();
        Iterator it = sources.iterator();
        entries: while (true) {
          boolean flag = it.hasNext();
          entryLoop: while (flag) {
            LayoutEntry entry = ((LayoutEntry) it.next());
            app.graph.Edge source = entry.getElement();
            // flag holds three things in turn: the hasNext result, the side selector that resolve
            // reads to pick the source or target node, and the canPlace result. It is reset to
            // left here so that resolve picks the correct end.
            flag = left;
            resolve: while (true) {
              app.graph.Node key = flag ? source.getSource() : source.getTarget();
              // If that end node wraps an edge, the wrapped edge replaces the entry's edge for the
              // segment lookup, canPlace, the end point and the settings.
              if ((input2resolved.get(key) instanceof EdgeWrapper)) {
                source = ((EdgeWrapper) input2resolved.get(key)).getEdge();
              }
              PortSegment[] arr = (PortSegment[]) segs.get(source);
              // An edge without segments is skipped. continue entries re-reads hasNext, and once
              // the entries run out, control reaches break done.
              if (arr == null) {
                continue entries;
              }
              int j = 0;
              do {
                if ((j >= arr.length)) {
                  continue entries;
                }
                PortSegment segment = arr[j];
                app.geom.Box box = segment.getBox();
                Direction dir = Direction.DOWN;
                ctx.getRouter().route(this.graph, segment, dir);
                flag = this.canPlace(box, segment.getPort(),
                    source, left);
                if (ON) {
                  continue resolve;
                }
                if (ON) {
                  continue entryLoop;
                }
                place: {
                  if (flag) {
                    placed.add(segment);
                    // The edge's start or end point is compared with the entry's point to decide
                    // which side of the node the reference x is pushed to.
                    app.geom.Point endPoint = this.endPointOf(source, left);
                    app.geom.Point ref = entry.getPoint();
                    // The side's minimum length from the edge's settings becomes the horizontal
                    // clearance added beyond the node's bounds.
                    SegmentSettings settings = ctx.getSettingsFor(source);
                    double offset;
                    if (left) {
                      offset = settings.getMinLastLength();
                    }
                    else {
                      offset = settings.getMinFirstLength();
                    }
                    Bounds nodeBounds = this.graph.getBounds(this.node);
                    // When the edge's end point lies right of the entry point, x is capped at the
                    // node's left edge minus offset. Example: node x=100, offset 15, ref.x=90
                    // gives min(85, 90)=85. When it lies left, x is at least the right edge plus
                    // offset: x=100, width 40, offset 15, ref.x=150 gives 155. Equal x keeps ref.
                    if ((endPoint.getX() > ref.getX())) {
                      refPoints.put(segment, new app.geom.Point(Math.min(
                          ((nodeBounds.getX() - offset)), ref.getX()),
                          ref.getY()));
                      if (!ON) {
                        break place;
                      }
                    }
                    if ((endPoint.getX() < ref.getX())) {
                      refPoints.put(segment, new app.geom.Point(Math.max(
                          (((nodeBounds.getX() + nodeBounds.getWidth()) + offset)),
                          ref.getX()), ref.getY()));
                      if (ON) {
                        refPoints.put(segment, ref);
                      }
                    }
                    else {
                      refPoints.put(segment, ref);
                    }
                  }
                }
                j++;
              } while (!ON);
              break entries;
            }
          }
          // Reached after the entries are consumed. It jumps past the cursor scan, so the node's
          // edges are not collected a second time.
          break done;
        }
      }
      // Collects straight from the node's out-edge or in-edge cursor. Each edge's own start or end
      // point serves as the reference, with no clearance adjustment.
      app.graph.EdgeCursor cursor = this.edgesOf(left);
      cursorloop: for (; cursor.isValid(); ) {
        app.graph.Edge source = cursor.current();
        PortSegment[] arr = (PortSegment[]) segs.get(source);
        if (ON) {
          return;
        }
        if (arr != null) {
          for (int i = 0;; i++) {
            if ((i >= arr.length)) {
              break;
            }
            PortSegment segment = arr[i];
            app.geom.Box box = segment.getBox();
            Direction dir = Direction.DOWN;
            ctx.getRouter().route(this.graph, segment, dir);
            boolean placeable = this.canPlace(box, segment.getPort(), source,
                left);
            if (ON) {
              continue cursorloop;
            }
            if (placeable) {
              placed.add(segment);
              refPoints.put(segment, this.endPointOf(source, left));
            }
            if (ON) {
              break;
            }
          }
        }
        // The for header has no update part, so this call is the only thing that advances the
        // cursor. Without it the loop would repeat the same edge forever.
        cursor.next();
        if (ON) {
          break;
        }
      }
    }
    // The left side stacks as TYPE_TOP, seeded with the top y. The right side stacks as TYPE_LEFT,
    // seeded with the bottom y. Neither is centered, since only TYPE_RIGHT centers.
    if (!placed.isEmpty()) {
      int type;
      if (left) {
        type = TYPE_TOP;
      }
      else {
        type = TYPE_LEFT;
      }
      this.assignOffsets(renderer, placed, refPoints, type, ctx);
    }
  }

  /**
   * Rejects boxes without positive width and height, such as a 0-by-10 box. On the outgoing side
   * only right ports pass. On the incoming side outgoing ports pass, and incoming ports pass
   * unless edge2index holds a Reversed whose isReversed is true.
   */
  private boolean canPlace(app.geom.Box box, Port port,
      app.graph.Edge edge, boolean left)
  {
    boolean placeable;
    if (!((box.getWidth() > 0.0) && (box.getHeight() > 0.0))) {
      placeable = false;
    }
    else if (left) {
      placeable = port.isRight();
    }
    else {
      Object flag = this.edge2index.get(edge);
      boolean allowIncoming;
      if (((flag instanceof Reversed) && ((Reversed) flag).isReversed())) {
        allowIncoming = false;
      }
      else {
        allowIncoming = true;
      }
      placeable = (port.isOutgoing() || (allowIncoming && port.isIncoming()));
    }
    return placeable;
  }

  private app.graph.EdgeCursor edgesOf(boolean left) {
    return left ? this.node.outEdges() : this.node.inEdges();
  }

  private app.geom.Point endPointOf(app.graph.Edge edge, boolean left) {
    app.geom.Point endPoint;
    if (left) {
      endPoint = this.graph.getStartPoint(edge);
    }
    else {
      endPoint = this.graph.getEndPoint(edge);
    }
    return endPoint;
  }

  /**
   * Stacks one batch. For each segment in sorted order it sets x from the reference point and
   * route class, shifts the segment in y to sit the context spacing away from the contour of the
   * earlier boxes, and merges its box into that contour. A final pass adds one shared y offset,
   * draws every box and turns each location into an offset from the node's top-left corner.
   */
  private void assignOffsets(Renderer renderer, List segs,
      Map refPoints, int type, LayoutContext ctx)
  {
    boolean ON = Switches.ON;
    Bounds nodeBounds = this.graph.getBounds(this.node);
    Direction dir = Direction.DOWN;
    // The side-change check below compares each port only with the previous one, so it relies on
    // this sort order to keep one side's segments together.
    Collections.sort(segs, new SegmentComparator());
    // TYPE_LEFT and TYPE_RIGHT seed the contour with the renderer's bottom y and merge bottom edges.
    // Other types seed it with the top y and merge top edges.
    boolean compactRoutes = ((type == TYPE_LEFT) || (type == TYPE_RIGHT));
    // Both start at extreme values. For each type only one of them is later updated by merges,
    // while the other keeps the renderer edge it was seeded from. Both feed the centering offset.
    double lowerY = Double.MAX_VALUE;
    double upperY = -Double.MAX_VALUE;
    app.geom.Contour upper;
    init: {
      if (compactRoutes) {
        upper = new app.geom.Contour(-Double.MAX_VALUE, Double.MAX_VALUE,
            renderer.getBottomY());
        lowerY = renderer.getBottomY();
        if (!ON) {
          break init;
        }
      }
      upper = new app.geom.Contour(-Double.MAX_VALUE, Double.MAX_VALUE,
          renderer.getTopY());
      upperY = renderer.getTopY();
    }
    double spacing = ctx.getSpacing();
    Port prev = null;
    Iterator it = segs.iterator();
    double yOffset;
    while (true) {
      scan: {
        if (it.hasNext()) {
          PortSegment segment = ((PortSegment) it.next());
          app.geom.Point refPoint = ((app.geom.Point) refPoints.get(segment));
          double cx = refPoint.getX();
          Port port = segment.getPort();
          if (ON) {
            break scan;
          }
          // a new side starts a fresh stack
          if (((prev != null) && (prev.getSideId() != port.getSideId()))) {
            // The contour is flattened to one level, its max for compact stacks and its min
            // otherwise. The next side is then stacked against that level alone, not against the
            // previous side's outline.
            if (compactRoutes) {
              upper.fill(-Double.MAX_VALUE, Double.MAX_VALUE, upper.getMax());
              if (ON) {
                upper.fill(-Double.MAX_VALUE, Double.MAX_VALUE, upper.getMin());
              }
            }
            else {
              upper.fill(-Double.MAX_VALUE, Double.MAX_VALUE, upper.getMin());
            }
          }
          // Negative port margins count as 0.
          double margin = Math.max(0, port.getMargin());
          int route = this.classifyRoute(segment, dir);
          double width = segment.getLength();
          position: {
            // With Switches.ON false, TYPE_TOP ends the segment one margin left of cx: cx=100,
            // length 20 and margin 5 give x=75. TYPE_RIGHT starts it one margin right of cx, at
            // x=105. Every other class centers it, at x=90. getLength is used as the x extent.
            if ((route == TYPE_TOP)) {
              segment.setLocation(((cx - width) - margin), segment.getY());
              if (!ON) {
                break position;
              }
            }
            if ((route == TYPE_RIGHT)) {
              segment.setLocation((cx + margin), segment.getY());
              if (ON) {
                segment.setLocation((cx - ((width * 0.5))), segment.getY());
              }
            }
            else {
              segment.setLocation((cx - ((width * 0.5))), segment.getY());
            }
          }
          app.geom.Box box = segment.getBox();
          // The y shift that leaves exactly the spacing between the box and the contour.
          double delta;
          if (compactRoutes) {
            delta = (-upper.distanceTo(RouteGeometry.buildUpperRoute(box)) + spacing);
            if (ON) {
              delta = (RouteGeometry.buildRightRoute(box).distanceTo(upper)
                  - spacing);
            }
          }
          else {
            delta = (RouteGeometry.buildRightRoute(box).distanceTo(upper) - spacing);
          }
          segment.setLocation(segment.getX(), (segment.getY() + delta));
          box = segment.getBox();
          // Compact stacks merge with mergeMax and record the contour's max in upperY. Other types
          // merge with mergeMin and record the min in lowerY.
          if (compactRoutes) {
            upper.mergeMax(RouteGeometry.buildRightRoute(box));
            upperY = upper.getMax();
            if (ON) {
              upper.mergeMin(RouteGeometry.buildUpperRoute(box));
              lowerY = upper.getMin();
            }
          }
          else {
            upper.mergeMin(RouteGeometry.buildUpperRoute(box));
            lowerY = upper.getMin();
          }
          prev = port;
          if (!ON) {
            continue;
          }
        }
        // center the stacked segments on the node
        if (type == TYPE_RIGHT) {
          // Example: lowerY 50 from the bottom seed, upperY 90 after the merges and a node center
          // y of 100 give yOffset 100 - 70 = 30.
          yOffset = this.graph.getCenterY(this.node)
              - ((upperY + lowerY) * 0.5);
          break;
        }
      }
      // Every type other than TYPE_RIGHT gets no shared shift.
      yOffset = 0.0;
      break;
    }
    // Each box is drawn in absolute coordinates before its location is rewritten relative to the
    // node's top-left corner, so the draw must stay ahead of the subtraction.
    for (Iterator it2 = segs.iterator(); it2.hasNext();) {
      PortSegment segment = ((PortSegment) it2.next());
      segment.setLocation(segment.getX(), (segment.getY() + yOffset));
      renderer.drawBox(segment.getBox());
      segment.setLocation((segment.getX() - nodeBounds.getX()),
          (segment.getY() - nodeBounds.getY()));
      if (ON) {
        break;
      }
    }
  }

  /**
   * The only caller, assignOffsets, passes Direction.DOWN, so only the vertical clauses can match.
   * Left+bottom, top+center and side+center give TYPE_TOP. Left+center, top+bottom and side+bottom
   * give TYPE_RIGHT. Fixed ports and all other combinations give TYPE_BOTTOM, which assignOffsets
   * centers. The clauses are tried in order, so for a port with several flags the first match
   * wins.
   */
  private int classifyRoute(PortSegment seg, Direction dir) {
    Port port = seg.getPort();
    int clazz;
    if (port.isFixed()) {
      clazz = TYPE_BOTTOM;
    }
    else {
      boolean xdir;
      if (((dir == Direction.LEFT) || (dir == Direction.RIGHT))) {
        xdir = true;
      }
      else {
        xdir = false;
      }
      boolean ydir;
      if (((dir == Direction.UP) || (dir == Direction.DOWN))) {
        ydir = true;
      }
      else {
        ydir = false;
      }
      if ((((((((port.isLeft() && (dir == Direction.UP)) && port.isCenter())
          || (((port.isLeft() && (dir == Direction.DOWN))
              && port.isBottom())))
          || (((port.isTop() && ydir)
              && port.isCenter())))
          || (((port.isSide() && ydir) && port.isCenter())))))) {
        clazz = TYPE_TOP;
      }
      else if (((((port.isLeft() && (dir == Direction.UP))
          && port.isBottom())
          || (((port.isLeft() && (dir == Direction.DOWN))
              && port.isCenter())))
          || ((((port.isTop() && ydir) && port.isBottom())))
          || ((port.isSide() && ydir) && port.isBottom()))) {
        clazz = TYPE_RIGHT;
      }
      else if ((((((port.isLeft() && (dir == Direction.LEFT))
          && port.isBottom())
          || (((port.isLeft() && (dir == Direction.RIGHT))
              && port.isCenter())))
          || (((port.isTop() && xdir)
              && port.isCenter())))) || (((port.isSide() && xdir)
          && port.isBottom()))) {
        clazz = TYPE_NONE;
      }
      else if (((port.isLeft() && (dir == Direction.LEFT))
          && port.isCenter())) {
        clazz = TYPE_LEFT;
      }
      else if ((((port.isLeft() && (dir == Direction.RIGHT))
          && port.isBottom())
          || ((port.isTop() && xdir) && port.isBottom())
          || ((port.isSide() && xdir) && port.isCenter()))) {
        clazz = TYPE_LEFT;
      }
      else {
        clazz = TYPE_BOTTOM;
      }
    }
    return clazz;
  }

  /**
   * Draws the node's SEGMENT_BOXES rects, whose coordinates are offsets from the node center.
   * Nothing is drawn if the attribute or the node's array is missing. Example: node x=100, width
   * 40 and rect.x=-5 draw at x=115.
   */
  void drawPorts(Renderer renderer) {
    boolean ON = Switches.ON;
    Bounds nodeBounds = this.graph.getBounds(this.node);
    app.graph.Attribute data = this.graph.getAttribute(DataKey.SEGMENT_BOXES);
    if (data == null) {
      return;
    }
    PortSegment[] arr = ((PortSegment[]) data.get(this.node));
    if (arr == null) {
      return;
    }
    double xoff = (nodeBounds.getX() + (0.5 * nodeBounds.getWidth()));
    double yoff = (nodeBounds.getY() + (0.5 * nodeBounds.getHeight()));
    for (int i = 0; i < arr.length; i++) {
      app.geom.BoundsRect rect = arr[i].getBox().getRect();
      renderer.drawRect((xoff + rect.x), (yoff + rect.y),
          rect.width, rect.height);
      if (ON) {
        break;
      }
    }
  }

  /**
   * Draws the node bounds grown by its label margins, or nothing when there are no margins.
   * Example: x=100, width 40, left margin 10 and right margin 5 draw from x=90 with width 55.
   */
  void drawLabel(Renderer renderer) {
    NodeLabelMargins margins = NodeLabelMargins.forNode(this.graph,
        this.node);
    if ((margins == null)) {
      return;
    }
    app.geom.BoundsRect bounds = this.graph.getBounds(this.node);
    renderer.drawRect((bounds.getX() - margins.left),
        (bounds.getY() - margins.top),
        (bounds.getWidth() + margins.left + margins.right),
        (bounds.getHeight() + margins.top + margins.bottom));
  }
}
