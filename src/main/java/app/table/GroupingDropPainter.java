package app.table;

import app.graph.Node;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A {@link app.table.BoundedPainter} that paints a hint for a drop operation
 * for a grouping operation.
 */
class GroupingDropPainter implements BoundedPainter {
  private final GraphView view;

  GroupingDropPainter(GraphView view) {
    this.view = view;
  }

  public void paint(Graphics2D context) {
    Node node = findDropTarget();

    if (node != null) view.paintDropHint(context, view.getGraph().getLayoutNode(node));
  }

  /**
   * Width and height of -1 mark an empty rectangle when there is no Node target.
   */
  public Rectangle getBounds() {
    Node node = findDropTarget();
    if (node != null)
      return view.getDropHintShape(view.getGraph().getLayoutNode(node)).getBounds();
    else return new Rectangle(0, 0, -1, -1);
  }

  /**
   * Only Node targets count; any other drop target yields no hint.
   */
  private Node findDropTarget() {
    Object target = view.getGroupingDropTarget(GraphView.getDropX(view), GraphView.getDropY(view));
    return target instanceof Node ? (Node) target : null;
  }
}
