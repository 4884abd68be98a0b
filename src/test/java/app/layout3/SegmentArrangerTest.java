/*
 * Tests how LayoutContext places the PortSegment boxes listed under DataKey.SEGMENTS around a node
 * and records them as Box shapes in the node's Renderer. It also tests the order in which the
 * outline Config stacks them. The node spans x 100..140 and y 100..130, and the spacing is 5.
 * incoming adds one edge into the node with a single segment, edge adds a routed edge with a
 * segment at each end, and boxes picks the Box rectangles out of the renderer's shapes in their
 * drawing order.
 */
package app.layout3;

import static org.junit.jupiter.api.Assertions.*;

import app.geom.BoundsRect;
import app.geom.Box;
import app.geom.Point;
import app.graph.Node;
import app.graph.Edge;
import app.graph.ObjectMap;
import app.layout.DataKey;
import app.layout.Port;
import app.layout.PortSegment;
import app.util.MapFactory;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import layout.GraphView;
import layout.NodeLabelMargins;
import org.junit.jupiter.api.Test;

class SegmentArrangerTest {
  private final GraphView graph = new GraphView();
  private final ObjectMap segments = MapFactory.createMap();
  private final Node node = graph.createNode();

  SegmentArrangerTest() {
    graph.getBounds(node).setRect(100, 100, 40, 30);
    // The segments map is registered once here; the helpers only add entries to it, so every edge
    // a test creates is seen by the layout.
    graph.setProperty(DataKey.SEGMENTS, segments);
  }

  /** An edge into the node, ending at (x, 130), with one segment of a port on the left. */
  private PortSegment incoming(double x) {
    Edge e = graph.createEdge(graph.createNode(), node);
    graph.setEndPoint(e, new Point(x, 130));
    // Each segment is 20 wide and 10 high, as the stacking numbers show: the first box at 130 + 5
    // = 135, the next at 135 + 10 + 5 = 150.
    PortSegment s = new PortSegment(new Port(Port.LEFT, Port.CENTER, Port.IN, false, 0), 20, 10);
    segments.set(e, new PortSegment[] {s});
    return s;
  }

  private List<BoundsRect> boxes(Renderer r) {
    List<BoundsRect> boxes = new ArrayList<>();
    for (Object shape : r.getShapes()) {
      if (shape instanceof Box) {
        boxes.add(((Box) shape).getRect());
      }
    }
    return boxes;
  }

  @Test
  void segmentBoxesStackBelowTheNodeWithoutOverlapAndPortsAndLabelAreDrawn() {
    PortSegment[] s = {incoming(110), incoming(120), incoming(130)};
    ObjectMap margins = MapFactory.createMap();
    // The final bounds rectangle (95, 100, 48, 30) follows from these margins: x 100 - 5 = 95 and
    // width 40 + 5 + 3 = 48.
    margins.set(node, new NodeLabelMargins(5, 3, 0, 0));
    graph.setProperty(NodeLabelMargins.MARGINS_KEY, margins);
    PortSegment port = new PortSegment(null, 10, 10);
    // Placed at (-5, -5) around the node centre (120, 115), this 10 by 10 segment gives the port
    // rectangle (115, 110, 10, 10) checked below.
    port.setLocation(-5, -5);
    ObjectMap ports = MapFactory.createMap();
    ports.set(node, new PortSegment[] {port});
    graph.setProperty(DataKey.SEGMENT_BOXES, ports);

    LayoutContext ctx = new LayoutContext(5);
    ctx.applyLayout(graph, MapFactory.createMap(), MapFactory.createMap());

    Renderer r = ctx.getRendererFor(node);
    List<BoundsRect> boxes = boxes(r);
    // Only the three edge segments are Box shapes; the port and margin rectangles are plain
    // rectangles, which boxes skips.
    assertEquals(3, boxes.size());
    for (int i = 0; i < 3; i++) {
      // Every box starts at or below y 135, the node's bottom 130 plus the spacing 5.
      assertTrue(boxes.get(i).getY() >= 135, boxes.get(i).toString());
      for (int j = i + 1; j < 3; j++) {
        Rectangle2D x = boxes.get(i).createIntersection(boxes.get(j));
        assertFalse(x.getHeight() > 0 && x.getWidth() > 0, boxes.toString());
      }
    }
    // spacing 5 below the node and between boxes; places end relative to the node
    assertEquals(150, boxes.get(1).getY(), 1e-9);
    // The segment keeps its place relative to the node: box y 135 minus node y 100 gives 35.
    assertEquals(35, s[0].getY(), 1e-9);
    // the port box about the centre, then the bounds grown by the label margins
    List<Object> shapes = r.getShapes();
    // The port rectangle and the grown bounds follow the three boxes, at indices 3 and 4 of the
    // shapes.
    assertEquals(new Rectangle2D.Double(115, 110, 10, 10), shapes.get(3));
    assertEquals(new Rectangle2D.Double(95, 100, 48, 30), shapes.get(4));
  }

  @Test
  void aWrappedNodePlacesItsEdgesSegmentsCentredOnIt() {
    Edge wrapped = graph.createEdge(graph.createNode(), graph.createNode());
    PortSegment a = new PortSegment(new Port(Port.TOP, Port.BOTTOM, Port.IN, false, 2), 20, 10);
    PortSegment b = new PortSegment(new Port(Port.TOP, Port.BOTTOM, Port.IN, false, 2), 20, 10);
    segments.set(wrapped, new PortSegment[] {a, b});
    graph.createEdge(graph.createNode(), node);
    ObjectMap nodeMap = MapFactory.createMap();
    // The node stands for the edge wrapped, between two other nodes, so that edge's two segments
    // are placed on this node. The node's own incoming edge has no segments.
    nodeMap.set(node, new EdgeWrapper(wrapped));

    LayoutContext ctx = new LayoutContext(5);
    ctx.applyLayout(graph, nodeMap, MapFactory.createMap());

    List<BoundsRect> boxes = boxes(ctx.getRendererFor(node));
    assertEquals(2, boxes.size());
    // both hang right of the anchor x 120 by the margin; the stack with the gap of 5 before it
    // is centred on y 115
    assertEquals(122, boxes.get(0).getX(), 1e-9);
    // The span from 5 above the first box to the bottom of the second is centred on y 115, the
    // node's centre 100 + 15.
    assertEquals(115, (boxes.get(0).getY() - 5 + boxes.get(1).getMaxY()) / 2, 1e-9);
    // The second box is stacked below the first without overlap.
    assertTrue(boxes.get(1).getY() >= boxes.get(0).getMaxY());
  }

  @Test
  void theDefaultStyleStacksEachNodesEntriesInSourceOrder() {
    Node early = graph.createNode();
    Node late = graph.createNode();
    PortSegment[] s = new PortSegment[2];
    // early has the lower node index, but the edge from late is created first, so s[0] belongs to
    // late and s[1] to early.
    Node[] sources = {late, early};
    for (int i = 0; i < 2; i++) {
      Edge e = graph.createEdge(sources[i], node);
      graph.setEndPoint(e, new Point(120, 130));
      s[i] = new PortSegment(new Port(Port.LEFT, Port.CENTER, Port.IN, false, 0), 20, 10);
      segments.set(e, new PortSegment[] {s[i]});
    }
    app.outline.Config style = new app.outline.Config();
    style.setSpacing(5);
    style.setEdgeRoutingEnabled(true);
    style.doLayout(graph);
    // the edge from the node of lower index is stacked first, next to the node
    assertEquals(35, s[1].getY(), 1e-9);
    assertEquals(50, s[0].getY(), 1e-9);
  }

  /** An edge from a to b along the points, with a segment at its source and one at its target. */
  private Edge edge(Node a, Node b, double... xy) {
    Edge e = graph.createEdge(a, b);
    for (int i = 0; i < xy.length; i += 2) {
      // Every coordinate pair becomes a path point, and the start and end points are set from the
      // first and last pairs. The source segment has direction byte 0 instead of Port.IN.
      graph.pathOf(e).lineTo(xy[i], xy[i + 1]);
    }
    graph.setStartPoint(e, new Point(xy[0], xy[1]));
    graph.setEndPoint(e, new Point(xy[xy.length - 2], xy[xy.length - 1]));
    PortSegment[] s = {new PortSegment(new Port(Port.RIGHT, Port.CENTER, (byte) 0, false, 0), 20, 10),
        new PortSegment(new Port(Port.LEFT, Port.CENTER, Port.IN, false, 0), 20, 10)};
    segments.set(e, s);
    return e;
  }

  @Test
  void eachEndsSegmentStaysAtItsNodeAndItsEdgesSettingsApply() {
    Node far = graph.createNode();
    graph.getBounds(far).setRect(500, 500, 40, 30);
    // out leaves the node at (120, 130), on its bottom side, and ends at far (500, 500).
    PortSegment[] out = (PortSegment[]) segments.get(edge(node, far, 120, 130, 520, 500));
    // in ends at (140, 115), on the node's right side, coming from the right.
    Edge in = edge(graph.createNode(), node, 300, 115, 150, 115, 140, 115);
    edge(graph.createNode(), node, 300, 125, 160, 125, 140, 125);
    SegmentSettings settings = new SegmentSettings();
    settings.setMinFirstLength(100);
    settings.setSegmentSpacing(50);
    ObjectMap own = MapFactory.createMap();
    own.set(in, settings);
    // Only in has its own SegmentSettings; the other edges fall back to the context's spacing of
    // 5.
    graph.setProperty(DataKey.SEGMENT_SETTINGS, own);

    LayoutContext ctx = new LayoutContext(5);
    ctx.applyLayout(graph, MapFactory.createMap(), MapFactory.createMap());

    // the source's segment is placed at the source only and kept relative to it
    assertEquals(1, boxes(ctx.getRendererFor(far)).size());
    BoundsRect atSource = boxes(ctx.getRendererFor(node)).get(0);
    // The stored x is relative to the node: the box x minus the node's x of 100.
    assertEquals(atSource.getX() - 100, out[0].getX(), 1e-9);
    // the edge's minimum first length of 100 from the node's right side; its spacing of 50 below
    // the node for the whole stack
    BoundsRect atTarget = boxes(ctx.getRendererFor(node)).get(1);
    // 240 is the node's right side 140 plus in's minimal first length 100.
    assertEquals(240, atTarget.getX(), 1e-9);
    // 180 is the node's bottom 130 plus in's segment spacing 50.
    assertEquals(180, atTarget.getY(), 1e-9);
  }
}
