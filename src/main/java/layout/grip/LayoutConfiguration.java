/*
 * Runs a force-directed layout on plain arrays. Node centres and half-diagonals are copied out of
 * the graph, optionally replaced by a BFS placement, and moved for a fixed number of rounds under
 * a falling temperature. The result is shifted to the old drawing's middle and written back into
 * the node bounds. The setters take effect on the next doLayout, which hands off to the wrapped
 * LayoutAlgorithm, which calls layout. Edge bends are then dropped, and a shuffle pass removes the
 * overlaps that remain.
 */
package layout.grip;

import app.geom.BoundsRect;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Edge;
import layout.GraphView;
import layout.LayoutAlgorithm;
import layout.Layouter;
import layout.shuffle.ShuffleLayoutAlgorithm;

import java.awt.geom.Rectangle2D;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * GRIP, a force-directed layout: connected nodes pull each other to the
 * preferred edge length, all nodes push each other away. The nodes start from
 * a smart placement (each at the middle of its placed neighbours, in BFS order)
 * or where they are; the initial rounds move them far, with the initial
 * temperature, the final rounds settle them. Overlaps left at the end are
 * removed, and the drawing keeps its middle.
 */
public class LayoutConfiguration implements Layouter {

  /**
   * The target gap between the borders of two linked nodes: the pull gap²/L and the push L²/gap
   * balance at gap L.
   */
  private int preferredEdgeLength = 80;

  /**
   * Multiplied by 10 in layout, so the default 20 gives 200 hot rounds and the default 30 final
   * rounds give 300.
   */
  private int initialRounds = 20;

  private int finalRounds = 30;

  /**
   * Scaled by preferredEdgeLength / 10 to give the first step cap: 10 × 80 / 10 = 80 pixels by
   * default.
   */
  private int initialTemperature = 10;

  private boolean smartInitialPlacement = true;

  /**
   * When false, every radius is 0 and gaps are measured between centres.
   */
  private boolean useNodeSizes = true;

  /**
   * Seeds the random source with the node count, so graphs of equal size draw the same random
   * numbers.
   */
  private boolean deterministicMode = true;

  private boolean allowMultiThreading = true;

  private final LayoutAlgorithm algorithm = new LayoutAlgorithm() {
    public void doLayout(GraphView graph) {
      layout(graph);
    }
  };

  public int getPreferredEdgeLength() {
    return preferredEdgeLength;
  }

  public void setPreferredEdgeLength(int length) {
    this.preferredEdgeLength = length;
  }

  public int getInitialRounds() {
    return initialRounds;
  }

  public void setInitialRounds(int rounds) {
    this.initialRounds = rounds;
  }

  public int getFinalRounds() {
    return finalRounds;
  }

  public void setFinalRounds(int rounds) {
    this.finalRounds = rounds;
  }

  public int getInitialTemperature() {
    return initialTemperature;
  }

  public void setInitialTemperature(int temperature) {
    this.initialTemperature = temperature;
  }

  public void setSmartInitialPlacement(boolean smart) {
    this.smartInitialPlacement = smart;
  }

  public boolean isUseNodeSizes() {
    return useNodeSizes;
  }

  public void setUseNodeSizes(boolean useNodeSizes) {
    this.useNodeSizes = useNodeSizes;
  }

  public boolean isDeterministicMode() {
    return deterministicMode;
  }

  public void setDeterministicMode(boolean deterministic) {
    this.deterministicMode = deterministic;
  }

  public void setAllowMultiThreading(boolean allow) {
    this.allowMultiThreading = allow;
  }

  public Object getAlgorithm() {
    return algorithm;
  }

  public void doLayout(GraphView graph) {
    algorithm.doLayout(graph);
  }

  private void layout(GraphView graph) {
    // Nodes get indices in cursor order, and every array below uses the same indices.
    List<Node> nodes = new ArrayList<>();
    for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
      nodes.add(c.current());
    }
    int n = nodes.size();
    if (n == 0) {
      return;
    }
    // Taken before any move, so the result can be centred where the drawing was.
    Rectangle2D old = graph.getBoundingBox(graph.nodes(), graph.edges());
    Map<Node, Integer> index = new HashMap<>();
    for (int i = 0; i < n; i++) {
      index.put(nodes.get(i), i);
    }
    List<int[]> links = new ArrayList<>();
    for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
      Edge e = c.current();
      // Self-loops are skipped because they add no force between two nodes.
      if (!e.isSelfLoop()) {
        links.add(new int[] {index.get(e.getSource()), index.get(e.getTarget())});
      }
    }
    double[] x = new double[n];
    double[] y = new double[n];
    double[] radius = new double[n];
    for (int i = 0; i < n; i++) {
      BoundsRect b = graph.getBounds(nodes.get(i));
      x[i] = b.getCenterX();
      y[i] = b.getCenterY();
      // Half the diagonal gives the circle around the box, so a 30 by 40 node has radius 25.
      radius[i] = useNodeSizes ? Math.hypot(b.width, b.height) / 2 : 0;
    }
    Random random = deterministicMode ? new Random(n) : new Random();
    if (smartInitialPlacement) {
      placeSmartly(nodes, index, x, y, random);
    }

    double length = preferredEdgeLength;
    int initial = initialRounds * 10;
    int fin = finalRounds * 10;
    double hot = initialTemperature * length / 10;
    for (int round = 0; round < initial + fin; round++) {
      // Falls linearly from hot to length/10 over the initial rounds, then from length/10 to
      // almost zero over the final ones. With the defaults it goes from 80 to 8 over 200 rounds,
      // then to 8/300 in the last round. Math.max(1, …) keeps zero rounds from dividing by zero.
      double temperature = round < initial
          ? hot - (hot - length / 10) * round / Math.max(1, initial)
          : (length / 10) * (initial + fin - round) / Math.max(1, fin);
      double[] dx = new double[n];
      double[] dy = new double[n];
      // Every pair pushes apart along the line between their centres, so a round costs O(n²).
      for (int i = 0; i < n; i++) {
        for (int j = i + 1; j < n; j++) {
          double ex = x[i] - x[j];
          double ey = y[i] - y[j];
          double d = Math.hypot(ex, ey);
          // Coincident centres have no direction, so a random one is drawn instead of dividing by
          // zero.
          if (d < 1e-6) {
            ex = random.nextDouble() - 0.5;
            ey = random.nextDouble() - 0.5;
            d = Math.hypot(ex, ey);
          }
          // The gap is clamped to 1, so overlapping boxes with a negative gap get a large but
          // finite push: 6400 for L = 80.
          double gap = Math.max(1, d - radius[i] - radius[j]);
          double push = length * length / gap;
          dx[i] += ex / d * push;
          dy[i] += ey / d * push;
          dx[j] -= ex / d * push;
          dy[j] -= ey / d * push;
        }
      }
      for (int[] link : links) {
        int i = link[0];
        int j = link[1];
        double ex = x[i] - x[j];
        double ey = y[i] - y[j];
        // Clamped so that coincident linked nodes do not divide by zero; their pull then points
        // nowhere.
        double d = Math.max(1e-6, Math.hypot(ex, ey));
        double gap = Math.max(1, d - radius[i] - radius[j]);
        // The pull grows with the square of the gap: at gap 160 with L = 80 it is 320, against a
        // push of 40.
        double pull = gap * gap / length;
        dx[i] -= ex / d * pull;
        dy[i] -= ey / d * pull;
        dx[j] += ex / d * pull;
        dy[j] += ey / d * pull;
      }
      // Each node moves along its summed force, by the force's size but never more than the
      // temperature.
      for (int i = 0; i < n; i++) {
        double d = Math.hypot(dx[i], dy[i]);
        if (d > 1e-9) {
          double step = Math.min(d, temperature);
          x[i] += dx[i] / d * step;
          y[i] += dy[i] / d * step;
        }
      }
    }

    // These are the bounds of the new centres only, without node sizes.
    double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
    for (int i = 0; i < n; i++) {
      minX = Math.min(minX, x[i]);
      maxX = Math.max(maxX, x[i]);
      minY = Math.min(minY, y[i]);
      maxY = Math.max(maxY, y[i]);
    }
    // This shift puts the middle of the new centres on the middle of the old bounding box, which
    // also covered the edges.
    double shiftX = old.getCenterX() - (minX + maxX) / 2;
    double shiftY = old.getCenterY() - (minY + maxY) / 2;
    for (int i = 0; i < n; i++) {
      BoundsRect b = graph.getBounds(nodes.get(i));
      // The bounds change in place and the node sizes stay the same.
      b.setLocation(x[i] + shiftX - b.width / 2, y[i] + shiftY - b.height / 2);
    }
    // the edges run straight between their moved nodes: old bends are dropped
    for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
      graph.pathOf(c.current()).clear();
    }
    // Runs last so it sees the final positions; its minimal distance is a tenth of the edge
    // length, 8 by default.
    ShuffleLayoutAlgorithm overlaps = new ShuffleLayoutAlgorithm();
    overlaps.setMinimalNodeDistance(length / 10);
    overlaps.doLayout(graph);
  }

  /**
   * Places the nodes in BFS order, each at the middle of its placed neighbours,
   * a little off; a node without placed neighbours starts a new place.
   */
  private void placeSmartly(List<Node> nodes, Map<Node, Integer> index, double[] x, double[] y, Random random) {
    // Every node is reached, because the outer loop starts a new BFS at each unplaced node. Each
    // connected component starts at its own point, 3 × L apart along the x axis: 0, 240, 480 with
    // the defaults.
    boolean[] placed = new boolean[nodes.size()];
    double next = 0;
    for (Node start : nodes) {
      if (placed[index.get(start)]) {
        continue;
      }
      ArrayDeque<Node> queue = new ArrayDeque<>();
      queue.add(start);
      placed[index.get(start)] = true;
      x[index.get(start)] = next;
      y[index.get(start)] = 0;
      next += 3 * preferredEdgeLength;
      while (!queue.isEmpty()) {
        Node node = queue.poll();
        for (EdgeCursor c = node.incident(); c.isValid(); c.next()) {
          Node m = c.current().opposite(node);
          int k = index.get(m);
          if (placed[k]) {
            continue;
          }
          // count is at least 1, because node was placed before it was queued and is a neighbour
          // of m.
          double sx = 0, sy = 0;
          int count = 0;
          for (EdgeCursor d = m.incident(); d.isValid(); d.next()) {
            int j = index.get(d.current().opposite(m));
            if (placed[j]) {
              sx += x[j];
              sy += y[j];
              count++;
            }
          }
          // The random angle puts m at distance L/2 from the mean, so nodes with the same placed
          // neighbours do not coincide.
          double a = random.nextDouble() * 2 * Math.PI;
          x[k] = sx / count + Math.cos(a) * preferredEdgeLength / 2;
          y[k] = sy / count + Math.sin(a) * preferredEdgeLength / 2;
          placed[k] = true;
          queue.add(m);
        }
      }
    }
  }
}
