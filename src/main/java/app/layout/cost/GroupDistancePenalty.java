package app.layout.cost;

import app.geom.BoundsRect;
import app.graph.Edge;
import layout.NodeLabelMargins;
import app.layout.grouping.GroupModel;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Charges a fixed penalty near group nodes. getPenalty charges route steps that touch a group.
 * calcCosts charges every candidate when the step enters or leaves a group too close to the node's
 * sides.
 */
class GroupDistancePenalty extends PenaltyBase {
  private Edge leftNode;
  private Edge rightNode;
  private BoundsRect rightBounds;
  private BoundsRect leftBounds;
  private boolean enabled;
  private double penalty;
  private GroupModel groupModel;

  @Override
  protected void reset() {
    super.reset();
    leftNode = null;
    rightNode = null;
    rightBounds = null;
    leftBounds = null;
    groupModel = null;
  }

  @Override
  protected void setContext(RouteContext context) {
    super.setContext(context);
    groupModel = context.getGroupModel();
  }

  @Override
  protected void initialize(LayoutNode node) {
    super.initialize(node);
    leftNode = node.getElement().getSource();
    rightNode = node.getElement().getTarget();
    rightBounds = node.getTargetNode().getBounds();
    leftBounds = node.getSourceNode().getBounds();
    penalty = node.getSettings().getSettings().getGroupDistancePenalty();
    // A zero or negative group distance cost turns both getPenalty and calcCosts off.
    enabled = penalty > 0.0;
  }

  protected double getPenalty(Route partial) {
    if (!enabled) return 0.0;
    double penalty = 0.0;
    if (partial.getPrevious() != null) {
      NodeData left = partial.getNode();
      NodeData right = partial.getPrevious().getNode();

      boolean l = touchesGroup(left);
      boolean r = touchesGroup(right);
      if (l || r) {
        // Charged once per step, even when both sides touch a group.
        penalty += this.penalty;
      }
    }
    return penalty;
  }

  void calcCosts(Route route, NodeData nodeData, EdgeInfo[] edges, Segment[] segments, double[] costs, double[] distances) {
    if (!enabled) {
      recordDelta("punish minimal group node to edge distance", 0.0, false);
      return;
    }

    double cost = 0.0;
    if (isViolating(route, nodeData)) {
      cost = penalty;
    }
    if (cost > 0) {
      // isViolating depends only on route and nodeData, so every candidate gets the same value.
      // When it is zero, costs keep their existing values.
      Arrays.fill(costs, cost);
    }
    recordDelta("punish minimal group node to edge distance", cost, false);
  }

  private boolean touchesGroup(NodeData data) {
    List<Edge> nodes = getNodes(data);
    for (Iterator<Edge> it = nodes.iterator(); it.hasNext(); ) {
      Edge node = it.next();
      // leftNode itself does not count as a touched group.
      if (groupModel.isGroup(node) && node != leftNode) {
        return true;
      }
    }
    return false;
  }

  private boolean isViolating(Route route, NodeData nodeData) {
    NodeData leftNodeData = route.getNode();
    List<Edge> leftParents = getParents(leftNodeData);
    List<Edge> leftNodes = getNodes(leftNodeData);
    List<Edge> rightNodes = getNodes(nodeData);

    Edge firstRightNode = findFirstNode(leftNodes, rightNodes, leftParents);
    // Entering a group whose padded bounds miss leftBounds is a violation.
    if (firstRightNode != null && !inLeftBounds(firstRightNode)) {
      return true;
    }

    List<Edge> rightParents = getParents(nodeData);
    Edge lastLeftNode = findLastNode(leftNodes, rightNodes, rightParents);
    if (lastLeftNode != null) {
      boolean inRight = inRightBounds(lastLeftNode);
      boolean inLeft = inLeftBounds(lastLeftNode);
      boolean dragRight = !route.isBackward();

      // A left group near leftBounds violates unless we drag right and it is leftNode. It also
      // passes when we drag right and it is rightNode near rightBounds.
      boolean violation = inLeft && (!dragRight || !inLeft || lastLeftNode != leftNode)
          && (!dragRight || !inRight || lastLeftNode != rightNode);
      if (violation) {
        return true;
      }
    }

    return false;
  }

  private boolean inLeftBounds(Edge node) {
    return isInside(leftBounds, node);
  }

  private boolean inRightBounds(Edge node) {
    return isInside(rightBounds, node);
  }

  private boolean isInside(BoundsRect bounds, Edge node) {
    double threshold = getContext().getConfiguration().penaltySettings().getGroupDistance();
    BoundsRect nb = getContext().getGraph().getBounds(node);
    NodeLabelMargins nl = NodeLabelMargins.forNode(getContext().getGraph(), node);
    // Bounds grow by threshold on each side plus the label extents. Example: width 10, threshold
    // 3, labels 2 left and 4 right give 10 + 6 + 2 + 4 = 22.
    double minX = nb.getX() - threshold - nl.left;
    double minY = nb.getY() - threshold - nl.top;
    double w = nb.getWidth() + 2 * threshold + nl.left + nl.right;
    double h = nb.getHeight() + 2 * threshold + nl.top + nl.bottom;
    BoundsRect grown = new BoundsRect(minX, minY, w, h);
    return grown.intersects(bounds);
  }

  // Finds the first group node of rightNodes that is contained neither in leftNodes nor in parents.
  private Edge findFirstNode(List<Edge> leftNodes, List<Edge> rightNodes, List<Edge> parents) {
    for (Iterator<Edge> it = rightNodes.iterator(); it.hasNext(); ) {
      Edge node = it.next();
      if (!groupModel.isGroup(node)) continue;
      if (!leftNodes.contains(node) && !parents.contains(node)) return node;
    }
    return null;
  }

  // Finds the first group node of leftNodes that is contained neither in rightNodes nor in
  // rightParents.
  private Edge findLastNode(List<Edge> leftNodes, List<Edge> rightNodes, List<Edge> rightParents) {
    for (Iterator<Edge> it = leftNodes.iterator(); it.hasNext(); ) {
      Edge node = it.next();
      if (!groupModel.isGroup(node)) continue;
      if (!rightNodes.contains(node) && !rightParents.contains(node)) return node;
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  private List<Edge> getNodes(NodeData data) {
    return (List<Edge>) data.getData(PenaltyKeys.GROUP_NODES);
  }

  @SuppressWarnings("unchecked")
  private List<Edge> getParents(NodeData data) {
    return (List<Edge>) data.getData(PenaltyKeys.GROUP_PARENTS);
  }
}
