/*
 * Adds a fixed penalty when a route comes too close to group nodes other than those at the ends of
 * the edge being routed. initialize records the edge's source and target nodes with their bounds
 * and reads the penalty, which is active only when positive. The group model comes from
 * setContext, and reset clears it together with the node fields. Each NodeData supplies its group
 * nodes and group parents under PenaltyKeys entries. isViolating compares the groups at the
 * current route node with those at the candidate node and tests them against the end bounds, each
 * grown by the configured group distance and label margins.
 */
package app.layout.cost;

import app.geom.BoundsRect;
import app.graph.Node;
import layout.NodeLabelMargins;
import app.layout.grouping.GroupModel;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

class GroupDistancePenalty extends PenaltyBase {
  private Node leftNode;
  private Node rightNode;
  private BoundsRect rightBounds;
  private BoundsRect leftBounds;
  /**
   * Cached from penalty > 0 during initialize; while false, both cost methods return without
   * looking at the graph.
   */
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
    // Cost methods use groupModel, so setContext must run before them; after reset it is null
    // again.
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
    enabled = penalty > 0.0;
  }

  protected double getPenalty(Route partial) {
    if (!enabled) return 0.0;
    double penalty = 0.0;
    // A route with no previous step gets no penalty; otherwise the penalty is added once even if
    // both nodes touch a group.
    if (partial.getPrevious() != null) {
      NodeData left = partial.getNode();
      NodeData right = partial.getPrevious().getNode();

      boolean l = touchesGroup(left);
      boolean r = touchesGroup(right);
      if (l || r) {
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
    // The costs array is overwritten only on a violation, and then every entry gets the same
    // penalty; otherwise the incoming values remain.
    if (cost > 0) {
      Arrays.fill(costs, cost);
    }
    recordDelta("punish minimal group node to edge distance", cost, false);
  }

  private boolean touchesGroup(NodeData data) {
    List<Node> nodes = getNodes(data);
    for (Iterator<Node> it = nodes.iterator(); it.hasNext(); ) {
      Node node = it.next();
      // Only the edge's source node is skipped here; a group that is the target node still counts.
      if (groupModel.isGroup(node) && node != leftNode) {
        return true;
      }
    }
    return false;
  }

  private boolean isViolating(Route route, NodeData nodeData) {
    NodeData leftNodeData = route.getNode();
    List<Node> leftParents = getParents(leftNodeData);
    List<Node> leftNodes = getNodes(leftNodeData);
    List<Node> rightNodes = getNodes(nodeData);

    // A group entered at the candidate node that lies outside the grown source bounds is a
    // violation at once.
    Node firstRightNode = findFirstNode(leftNodes, rightNodes, leftParents);
    if (firstRightNode != null && !inLeftBounds(firstRightNode)) {
      return true;
    }

    List<Node> rightParents = getParents(nodeData);
    // The second check looks at a group being left, meaning one at the current node that is absent
    // from the candidate node and its parents.
    Node lastLeftNode = findLastNode(leftNodes, rightNodes, rightParents);
    if (lastLeftNode != null) {
      boolean inRight = inRightBounds(lastLeftNode);
      boolean inLeft = inLeftBounds(lastLeftNode);
      boolean dragRight = !route.isBackward();

      // Because inLeft is already required, this reduces to: a backward route violates whenever
      // the group is near the source bounds, and a forward route does so unless the group is the
      // source node, or is the target node and lies near the target bounds.
      boolean violation = inLeft && (!dragRight || !inLeft || lastLeftNode != leftNode)
          && (!dragRight || !inRight || lastLeftNode != rightNode);
      if (violation) {
        return true;
      }
    }

    return false;
  }

  private boolean inLeftBounds(Node node) {
    return isInside(leftBounds, node);
  }

  private boolean inRightBounds(Node node) {
    return isInside(rightBounds, node);
  }

  private boolean isInside(BoundsRect bounds, Node node) {
    double threshold = getContext().getConfiguration().penaltySettings().getGroupDistance();
    BoundsRect nb = getContext().getGraph().getBounds(node);
    NodeLabelMargins margins = NodeLabelMargins.forNode(getContext().getGraph(), node);
    // With x 10, width 20, threshold 3, left margin 2 and right margin 1, minX is 10-3-2 = 5 and w
    // is 20+6+2+1 = 29, so the grown box spans x 5 to 34.
    double minX = nb.getX() - threshold - margins.left;
    double minY = nb.getY() - threshold - margins.top;
    double w = nb.getWidth() + 2 * threshold + margins.left + margins.right;
    double h = nb.getHeight() + 2 * threshold + margins.top + margins.bottom;
    BoundsRect grown = new BoundsRect(minX, minY, w, h);
    return grown.intersects(bounds);
  }

  // Finds the first group node of rightNodes that is contained neither in leftNodes nor in parents.
  private Node findFirstNode(List<Node> leftNodes, List<Node> rightNodes, List<Node> parents) {
    for (Iterator<Node> it = rightNodes.iterator(); it.hasNext(); ) {
      Node node = it.next();
      if (!groupModel.isGroup(node)) continue;
      if (!leftNodes.contains(node) && !parents.contains(node)) return node;
    }
    return null;
  }

  // Finds the first group node of leftNodes that is contained neither in rightNodes nor in
  // rightParents.
  private Node findLastNode(List<Node> leftNodes, List<Node> rightNodes, List<Node> rightParents) {
    for (Iterator<Node> it = leftNodes.iterator(); it.hasNext(); ) {
      Node node = it.next();
      if (!groupModel.isGroup(node)) continue;
      if (!rightNodes.contains(node) && !rightParents.contains(node)) return node;
    }
    return null;
  }

  /**
   * Callers iterate and search the result directly, so the value stored under the key must be a
   * non-null list of nodes.
   */
  @SuppressWarnings("unchecked")
  private List<Node> getNodes(NodeData data) {
    return (List<Node>) data.getData(PenaltyKeys.GROUP_NODES);
  }

  @SuppressWarnings("unchecked")
  private List<Node> getParents(NodeData data) {
    return (List<Node>) data.getData(PenaltyKeys.GROUP_PARENTS);
  }
}
