/*
 * doLayout collects the affected nodes and their common bounding box, builds one AffineTransform
 * with the box centre as its fixed point, and rebuilds each node rectangle around its mapped
 * centre. It then maps the bends of the affected edges. Edges are touched only when the view is a
 * Graph, because their bends come from Graph.edgeOf. computeBestFitRotation is a separate static
 * search that changes nothing in the graph.
 */
package layout.transform;

import app.geom.BoundsRect;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.table.LayoutEdge;
import app.table.Graph;
import layout.GraphView;
import layout.Layouter;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Mirrors, rotates, scales or translates a graph: the node centres and the
 * bends are mapped, around the centre of the graph's bounding box; a node
 * keeps its size unless scaling with node sizes.
 */
public class GraphTransformer implements Layouter {

  /** The operations by index. */
  private static final String[] OPERATIONS = {
      "MIRROR_ON_X-AXIS", "MIRROR_ON_Y-AXIS", "ROTATE", "SCALE", "TRANSLATE"};

  /**
   * This is an index into OPERATIONS. The default 0 is MIRROR_ON_X-AXIS, and doLayout checks index
   * 3 (SCALE) directly when it resizes nodes.
   */
  private int operation;

  private double rotationAngle;

  private double scaleFactor = 1.0;

  private boolean scaleNodeSize;

  private double translateX;

  private double translateY;

  private boolean actOnSelectionOnly;

  public int getOperationIndex() {
    return operation;
  }

  /**
   * Chooses the operation by its name (MIRROR_ON_X-AXIS, MIRROR_ON_Y-AXIS, ROTATE, SCALE, TRANSLATE).
   */
  public void setOperation(String name) {
    // Matching is exact and case-sensitive, and an unknown name leaves the current operation as it
    // was.
    for (int i = 0; i < OPERATIONS.length; i++) {
      if (OPERATIONS[i].equals(name)) {
        operation = i;
      }
    }
  }

  public double getRotationAngle() {
    return rotationAngle;
  }

  public void setRotationAngle(double degrees) {
    this.rotationAngle = degrees;
  }

  public double getScaleFactor() {
    return scaleFactor;
  }

  public void setScaleFactor(double factor) {
    this.scaleFactor = factor;
  }

  public boolean isScaleNodeSize() {
    return scaleNodeSize;
  }

  public void setScaleNodeSize(boolean scaleNodeSize) {
    this.scaleNodeSize = scaleNodeSize;
  }

  public double getTranslateX() {
    return translateX;
  }

  public void setTranslateX(double dx) {
    this.translateX = dx;
  }

  public double getTranslateY() {
    return translateY;
  }

  public void setTranslateY(double dy) {
    this.translateY = dy;
  }

  public void setActOnSelectionOnly(boolean selectionOnly) {
    this.actOnSelectionOnly = selectionOnly;
  }

  public void doLayout(GraphView graph) {
    List<Node> nodes = new ArrayList<>();
    // A null box lets the first node seed it; later nodes widen it through Rectangle2D.add.
    Rectangle2D box = null;
    for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
      if (!actOnSelectionOnly || isSelected(graph, c.current())) {
        nodes.add(c.current());
        BoundsRect r = graph.getBounds(c.current());
        if (box == null) {
          box = new Rectangle2D.Double(r.x, r.y, r.width, r.height);
        } else {
          box.add(r);
        }
      }
    }
    // If there are no nodes, or none are selected in selection-only mode, nothing changes, edge
    // bends included.
    if (box == null) {
      return;
    }
    AffineTransform tx = transformAround(box.getCenterX(), box.getCenterY());
    for (Node node : nodes) {
      BoundsRect r = graph.getBounds(node);
      // Only the centre is mapped, so the node stays axis-aligned and keeps its width and height.
      // A 90 degree rotation does not swap the two.
      Point2D center = tx.transform(new Point2D.Double(r.getCenterX(), r.getCenterY()), null);
      double w = r.width;
      double h = r.height;
      // Only SCALE with scaleNodeSize changes sizes. For example, a 40x30 node with factor 2
      // becomes 80x60 around its new centre.
      if (operation == 3 && scaleNodeSize) {
        w *= scaleFactor;
        h *= scaleFactor;
      }
      r.setRect(center.getX() - w / 2, center.getY() - h / 2, w, h);
    }
    if (graph instanceof Graph) {
      for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
        Edge edge = c.current();
        // In selection-only mode an edge moves only when both of its end nodes are selected.
        if (!actOnSelectionOnly
            || (isSelected(graph, edge.getSource()) && isSelected(graph, edge.getTarget()))) {
          LayoutEdge realizer = ((Graph) graph).edgeOf(edge);
          List<Point2D> bends = new ArrayList<>();
          for (int i = 0; i < realizer.bendCount(); i++) {
            bends.add(tx.transform(realizer.getBend(i), null));
          }
          // All bends are mapped into a list before the edge's bends are cleared and added again,
          // so reading them never overlaps with changing them.
          realizer.clearBends();
          for (Point2D p : bends) {
            realizer.addBend(p.getX(), p.getY());
          }
        }
      }
    }
  }

  /**
   * @return the transform of the operation, with (cx, cy) as the fixed point
   */
  private AffineTransform transformAround(double cx, double cy) {
    AffineTransform tx = new AffineTransform();
    switch (operation) {
      // Translate, scale and translate back reflect points about the horizontal line y = cy,
      // giving y' = 2cy - y. For example, with cy = 50, a y of 20 becomes 80.
      case 0:
        tx.translate(0, cy);
        tx.scale(1, -1);
        tx.translate(0, -cy);
        break;
      case 1:
        tx.translate(cx, 0);
        tx.scale(-1, 1);
        tx.translate(-cx, 0);
        break;
      case 2:
        // The rotation turns about the box centre and converts degrees to radians.
        tx.rotate(Math.toRadians(rotationAngle), cx, cy);
        break;
      case 3:
        tx.translate(cx, cy);
        tx.scale(scaleFactor, scaleFactor);
        tx.translate(-cx, -cy);
        break;
      // Any index outside 0 to 3 means translate, and the box centre plays no part.
      default:
        tx.translate(translateX, translateY);
    }
    return tx;
  }

  private static boolean isSelected(GraphView graph, Node node) {
    // Only a Graph knows a selection. Other views report nothing as selected, so in selection-only
    // mode they are left unchanged.
    return graph instanceof Graph && ((Graph) graph).isSelected(node);
  }

  /**
   * @return the rotation angle (0 to 179 degrees) after which the graph fits a
   *         view of the size at the largest zoom
   */
  public static double computeBestFitRotation(Graph graph, int width, int height) {
    double best = 0;
    double bestZoom = -1;
    // Whole degrees from 0 to 179 are tried. A 180 degree turn only negates the centres, so the
    // box sizes would repeat.
    for (int angle = 0; angle < 180; angle++) {
      AffineTransform rotation = AffineTransform.getRotateInstance(Math.toRadians(angle));
      Rectangle2D box = null;
      for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
        BoundsRect r = graph.getBounds(c.current());
        // The rotation turns about the origin rather than the box centre, which does not matter
        // because only the box size feeds the zoom. Node sizes stay unrotated, as in doLayout.
        Point2D center = rotation.transform(new Point2D.Double(r.getCenterX(), r.getCenterY()), null);
        Rectangle2D moved = new Rectangle2D.Double(
            center.getX() - r.width / 2, center.getY() - r.height / 2, r.width, r.height);
        if (box == null) {
          box = moved;
        } else {
          box.add(moved);
        }
      }
      // A graph without nodes returns 0 on the first angle.
      if (box == null) {
        return 0;
      }
      // The Math.max with 1 keeps an empty or flat box from dividing by zero. For example, a view
      // of 800x600 and a box of 400x100 give min(2, 6) = 2.
      double zoom = Math.min(width / Math.max(1, box.getWidth()), height / Math.max(1, box.getHeight()));
      // Only a strict improvement beyond the tolerance replaces the best, so ties keep the
      // smallest angle, which starts at 0.
      if (zoom > bestZoom + 1e-9) {
        bestZoom = zoom;
        best = angle;
      }
    }
    return best;
  }
}
