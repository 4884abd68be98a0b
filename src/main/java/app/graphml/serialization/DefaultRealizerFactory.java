package app.graphml.serialization;

import layout.Bounds;
import app.graph.Edge;
import app.graph.Node;
import app.graphml.io.Port;
import app.graphml.io.input.CreationProperties;
import app.graphml.io.input.GraphElementFactory;
import app.graphml.io.input.ParseContext;
import app.table.DefaultPort;
import app.table.LayoutEdge;
import app.table.Graph;
import app.table.LayoutNode;

/**
 * Default implementation of {@link GraphElementFactory}.
 * This implementation creates nodes and edges within a {@link Graph}.
 * The {@link CreationProperties} are consulted to determine whether a specific
 * realizer is used instead of the default realizer.
 * <p>
 * Instances of this class are used when reading into a {@link Graph}
 * that has no {@link app.tree.model.GraphAdapter}.
 * </p>
 * @see CreationProperties
 */
public class DefaultRealizerFactory implements GraphElementFactory
{
    /**
     * Creates a node from the realizer or the node layout found in the
     * creation properties. If neither is present the node is created with
     * its default values.
     *
     * @param ctx The context contains a property map for additional OPTIONAL
     *                values using {@link CreationProperties}.
     * @return a new node created from a properties associated realizer or with initial location and size
     *         information, or just a default node.
     */
    public Node createNode(ParseContext ctx)
    {
        Graph g = (Graph) ctx.getGraph();
        Node node = null;

        //get the property holder (local or global) and try to obtain the node layout and realizer
        CreationProperties props =
            (CreationProperties) ctx.lookup(CreationProperties.class);
        // The context must supply CreationProperties because there is no null check. A realizer,
        // cast to LayoutNode, takes priority over a node layout.
        LayoutNode layoutNode = (LayoutNode) props.get(
            "y.io.graphml.input.CreationPropertyKeys.REALIZER");
        // A value of another type under this key throws ClassCastException.
        if (layoutNode != null) {
            node = g.createNode(layoutNode);
        } else {
            Bounds nodeLayout = (Bounds) props.get(
                "y.io.graphml.input.CreationPropertyKeys.NODE_LAYOUT");
            if (nodeLayout != null) {
                node = g.createNode(nodeLayout.getWidth(), nodeLayout.getHeight());
                g.setLocation(node, nodeLayout.getX(), nodeLayout.getY());
            } else {
                // With neither property present, the node gets the graph's defaults.
                node = g.createNode();
            }
        }
        return node;
    }

    /**
     * Creates an edge from the realizer found in the creation properties.
     * If none is present the edge is created with its default values.
     *
     * @param ctx The context contains a property map for additional OPTIONAL
     *                values using {@link CreationProperties}.
     * @return a new edge created from a properties associated realizer, or just a default edge.
     */
    public Edge createEdge(ParseContext ctx, Node sourceNode, Port sourcePort, Node targetNode, Port targetPort)
    {
        Graph g = (Graph) ctx.getGraph();
        CreationProperties props =
            (CreationProperties) ctx.lookup(CreationProperties.class);
        // Edges read the same realizer key as nodes but cast it to LayoutEdge. The port arguments are
        // not used here.
        LayoutEdge layoutEdge = (LayoutEdge) props.get(
            "y.io.graphml.input.CreationPropertyKeys.REALIZER");
        if (layoutEdge != null) {
            return g.createEdge(sourceNode, targetNode, layoutEdge);
        } else {
            return g.createEdge(sourceNode, targetNode);
        }
    }

    /**
     * Creates a default port for the given node.
     */
    public Port createPort(ParseContext ctx, Node node)
    {
        // The context and node are ignored, and every call returns a new DefaultPort.
        return new DefaultPort();
    }

}
