/*
 * Keeps the state of one routing grid cell: its grid point, the span reaching halfway to the
 * neighbouring lines, lists of graph nodes filed under keys, and the route segments that pass
 * through it. PolylineRouter builds one cell per grid point and fills the node lists once while
 * building the grid. It then adds and removes segments as edges are routed and rerouted.
 */
package app.layout.cost;

import app.graph.PointList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cell of the routing grid: the grid point (x, y) with the area around it up to halfway to the
 * neighbouring points. It keeps lists of graph nodes by {@link PenaltyKeys} key and the segments
 * of the routes through it.
 */
public class NodeData {
  final int column;
  final int row;
  private final double x;
  private final double y;
  private final double minX;
  private final double maxX;
  private final double minY;
  private final double maxY;
  private final BlockTester blockTester;
  private final Map<Object, List> data = new HashMap<>();
  private final PointList segments = new PointList();
  private final List<NodeEvent> events = new ArrayList<>();

  public NodeData(int column, int row, double x, double y, double minX, double maxX, double minY,
      double maxY, BlockTester blockTester) {
    this.column = column;
    this.row = row;
    this.x = x;
    this.y = y;
    this.minX = minX;
    this.maxX = maxX;
    this.minY = minY;
    this.maxY = maxY;
    this.blockTester = blockTester;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  /** The list stored under the key; an empty list if there is none. */
  public Object getData(Object key) {
    List list = data.get(key);
    // Collections.EMPTY_LIST is immutable and shared, so callers may only read the result; values
    // are added only through addData.
    return list != null ? list : Collections.EMPTY_LIST;
  }

  /** Adds the value to the list under the key. */
  void addData(Object key, Object value) {
    data.computeIfAbsent(key, k -> new ArrayList()).add(value);
  }

  /** The segments of the routes through this cell. */
  public PointList getSegments() {
    return segments;
  }

  public BlockTester getBlockTester() {
    return blockTester;
  }

  /** START: the vertical span of the cell at x; END: its horizontal span at y. */
  public EdgeInfo getSpan(Anchor anchor) {
    // Example: a cell at y 50 whose neighbouring rows lie at 40 and 70 gets minY 45 and maxY 60.
    // On the outermost grid lines, min or max equals the point itself.
    return anchor == Anchor.START ? new EdgeInfo(minY, maxY, x, false) : new EdgeInfo(minX, maxX, y, true);
  }

  public void attach(NodeEvent event) {
    events.add(event);
  }

  public String getName() {
    return "(" + column + "," + row + ")";
  }
}
