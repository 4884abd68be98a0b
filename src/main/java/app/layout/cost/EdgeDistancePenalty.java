/*
 * Computes a routing cost that penalizes path steps which bring an edge too close to nodes other
 * than its own source and target. initialize reads the penalty amount from the node's settings.
 * When that amount is positive, it also captures the edge's endpoints, the routing-area bounds and
 * the context's edge set for that edge. getPenalty, calcCosts and computeCost then compare the
 * near-node and cell-node lists stored on each NodeData to decide whether a step enters a new,
 * unrelated node's space. calcCosts defers to the base class instead when a non-slanted route
 * already exists. setContext must follow reset, because reset clears the group model that the node
 * searches use.
 */
package app.layout.cost;

import app.geom.BoundsRect;
import app.graph.Node;
import app.graph.Edge;
import layout.NodeLabelMargins;
import app.layout.grouping.GroupModel;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

class EdgeDistancePenalty extends PenaltyBase
{
    /**
     * Endpoints of the edge being routed. They are excluded from clash tests and drive isBoxed,
     * and they are only filled in when the penalty is active.
     */
    private Node fromNode, toNode;
    private BoundsRect bounds;
    /**
     * True only for a positive configured penalty; for example, 3 activates the checks while 0
     * leaves every other field null.
     */
    private boolean active;
    private double penalty;
    private GroupModel groupModel;
    private EdgeSet edgeSet;
    /**
     * Computed once in initialize, so routes added to the edge set later do not change which
     * branch calcCosts takes.
     */
    private boolean routed;

    protected void reset()
    {
        super.reset();
        fromNode = null;
        toNode = null;
        bounds = null;
        groupModel = null;
        edgeSet = null;
        routed = false;
    }

    protected void setContext(RouteContext context)
    {
        super.setContext(context);
        // The group model is needed by every node search below, so costs must not be asked before
        // this runs.
        groupModel = context.getGroupModel();
    }

    protected void initialize(LayoutNode node)
    {
        super.initialize(node);
        penalty = node.getSettings().getSettings().getNodeToEdgeDistancePenalty();
        active = penalty > 0;
        if (active)
        {
            Edge edge = getNode().getElement();
            fromNode = edge.getSource();
            toNode = edge.getTarget();
            bounds = node.getRoutingArea().getBounds();
            edgeSet = getContext().getEdgeSet(edge);
            routed = hasRoute(edgeSet);
        }
    }

    // True if the set holds at least one route that is not slanted.
    private static boolean hasRoute(EdgeSet edgeSet)
    {
        for (Iterator k = edgeSet.getRoutes(false).iterator(); k.hasNext(); )
        {
            layout.SketchSegment segment = (layout.SketchSegment) k.next();
            if (segment != null && segment.getLevel() != layout.SketchSegment.SLANTED)
            {
                return true;
            }
        }
        return false;
    }

    protected double getPenalty(Route step)
    {
        double total = 0;
        // A step without a predecessor is never penalized. Each of the two checks adds the full
        // amount, so penalty 5 with both true gives 10.
        if (active && step.getPrevious() != null)
        {
            if (clashesWithNode(step.getNode()))
            {
                total += penalty;
            }
            if (isBlocked(step.getPrevious(), step.getNode(), step.getInfo()))
            {
                total += penalty;
            }
        }
        return total;
    }

    private boolean clashesWithNode(NodeData d)
    {
        List nodes = nearNodes(d);
        Node first = null;
        // The order of the near-node list decides which single node gets tested.
        for (Node node : (List<Node>) nodes)
        {
            if (!groupModel.isGroup(node) && node != fromNode && node != toNode)
            {
                first = node;
                break;
            }
        }
        // Only the first qualifying node is tested. It counts only if it neither touches a route
        // nor comes too close to the bounds.
        return first != null && !hitsRoute(first) && !clashesWithBounds(first);
    }

    void calcCosts(Route step, NodeData d, EdgeInfo edgeInfos[], Segment segments[], double primary[], double secondary[])
    {
        // This local shadows the field, which is copied in only when the step is blocked.
        double penalty = 0;
        if (routed)
        {
            // Returns before recordDelta, so a routed edge records nothing here.
            super.calcCosts(step, d, edgeInfos, segments, primary, secondary);
            return;
        }
        if (active && isBlocked(step, d, null))
        {
            penalty = this.penalty;
        }
        if (penalty > 0)
        {
            // Every primary entry gets the same value and secondary is left untouched; a zero
            // penalty leaves both arrays as they were.
            Arrays.fill(primary, penalty);
        }
        recordDelta("punish minimal node to edge distance", penalty, false);
    }

    protected double computeCost(Route step, NodeData d, EdgeInfo e, Segment s, double previousCosts)
    {
        double penalty = 0;
        if (active && isBlocked(step, d, e))
        {
            penalty = this.penalty;
        }
        recordCost("punish minimal node to edge distance", penalty, false);
        return penalty;
    }

    private boolean isBlocked(Route previousStep, NodeData d, EdgeInfo e)
    {
        NodeData incomingNode = previousStep.getNode();
        List incomingCellNodes = cellNodes(incomingNode);
        List incomingNodes = nearNodes(incomingNode);
        List outgoingNodes = nearNodes(d);

        Node free = findFreeNode(incomingNodes, outgoingNodes, incomingCellNodes);
        // First rule: a newly entered node that stays clear of the routing bounds and of existing
        // routes blocks the step.
        if (free != null && !clashesWithBounds(free) && !hitsRoute(free))
        {
            return true;
        }
        // Second rule: a new node that does reach the bounds blocks only when edge info is given
        // and routes exist, but none exists between these two nodes for it.
        if (free != null && clashesWithBounds(free) && e != null && !hasRouteFor(incomingNode, d, e))
        {
            return true;
        }
        Node open = findOpenNode(incomingNodes, outgoingNodes, cellNodes(d));
        // A leftover node on the incoming side only counts once the path has moved off both the
        // source and the target side.
        return open != null && (clashesWithBounds(open) || hitsRoute(open)) && isBoxed(previousStep);
    }

    // Walks back along the path; true once it has left both the source and the target side.
    private boolean isBoxed(Route step)
    {
        boolean fromIncoming = true, toIncoming = true;
        LayoutNode node = getNode();
        // The walk ends when both flags turn false or the path runs out. Running out while still
        // on either side makes the result false.
        while (fromIncoming || toIncoming)
        {
            if (step == null)
            {
                break;
            }
            NodeData sd = step.getNode();
            fromIncoming &= node.isAtSource(sd) || nearNodes(sd).contains(fromNode);
            toIncoming &= node.isAtTarget(sd) || nearNodes(sd).contains(toNode);
            step = step.getPrevious();
        }
        return !fromIncoming && !toIncoming;
    }

    private boolean clashesWithBounds(Node node)
    {
        return intersects(bounds, node);
    }

    private boolean hasRouteFor(NodeData from, NodeData to, EdgeInfo e)
    {
        // An empty edge set counts as having a route, so the second rule in isBlocked never fires
        // before any route exists.
        return edgeSet.getRoutes(false).size() == 0 || edgeSet.getRoutesBetween(from, to, e, false).size() != 0;
    }

    private boolean hitsRoute(Node node)
    {
        List routes = edgeSet.getRoutes(false);
        if (!routes.isEmpty())
        {
            // Raw node bounds are used here, without the distance and label margins that
            // intersects adds.
            BoundsRect bounds = getContext().getGraph().getBounds(node);
            for (layout.SketchSegment segment : (List<layout.SketchSegment>) routes)
            {
                if (bounds.intersectsPath(edgeSet.getPath(segment, false)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    // Grows the element's box by the minimal distance and its label margins, then tests against the given bounds.
    private boolean intersects(BoundsRect bounds, Node node)
    {
        double distance = getContext().getSettings().getMinNodeToEdgeDistance();
        BoundsRect b = getContext().getGraph().getBounds(node);
        NodeLabelMargins margins = NodeLabelMargins.forNode(getContext().getGraph(), node);
        // Example: a box at x 10, y 20, width 30, height 40, with distance 5 and margins left 2,
        // right 3, top 1, bottom 4, becomes x 3, y 14, width 45, height 55.
        BoundsRect eb = new BoundsRect(b.getX() - distance - margins.left, b.getY() - distance - margins.top, b.getWidth() + 2 * distance + margins.left + margins.right, b.getHeight() + 2 * distance + margins.top + margins.bottom);
        return eb.intersects(bounds);
    }

    private Node findFreeNode(List incomingNodes, List outgoingNodes, List incomingCellNodes)
    {
        for (Iterator i = outgoingNodes.iterator(); i.hasNext(); )
        {
            Node n = (Node) i.next();
            // Group nodes and nodes shared with the incoming node are never free.
            if (groupModel.isGroup(n) || incomingNodes.contains(n))
            {
                continue;
            }
            // A node not among the incoming cell nodes is returned at once, in outgoing-list
            // order.
            if (!incomingCellNodes.contains(n))
            {
                return n;
            }
            // A node already among the incoming cell nodes still counts when fromNode is one of
            // them and there is more than one outgoing node.
            if (incomingCellNodes.contains(fromNode) && outgoingNodes.size() > 1)
            {
                return n;
            }
        }
        return null;
    }

    private Node findOpenNode(List incomingNodes, List outgoingNodes, List outgoingCellNodes)
    {
        for (Iterator i = incomingNodes.iterator(); i.hasNext(); )
        {
            Node n = (Node) i.next();
            if (groupModel.isGroup(n) || outgoingNodes.contains(n) || outgoingCellNodes.contains(n))
            {
                continue;
            }
            // The first incoming node that is neither a group nor on the outgoing side is
            // returned.
            return n;
        }
        return null;
    }

    private List nearNodes(NodeData d)
    {
        // Both lists are read from data stored on the NodeData under PenaltyKeys, and callers use
        // them directly as lists of Node.
        return (List) d.getData(PenaltyKeys.NEAR_NODES);
    }

    private List cellNodes(NodeData d)
    {
        return (List) d.getData(PenaltyKeys.CELL_NODES);
    }
}
