/*
 * InputSetup calls these after an element's data has been read, so implementations get that data
 * through lookup(CreationProperties.class).
 */
package app.graphml.io.input;

import app.graph.Node;
import app.graph.Edge;
import app.graphml.io.Port;

/**
 * Creates the nodes, edges and ports read, from the context's CreationProperties.
 */
public interface GraphElementFactory {

    Node createNode(ParseContext ctx);

    Edge createEdge(ParseContext ctx, Node source, Port sourcePort, Node target, Port targetPort);

    Port createPort(ParseContext ctx, Node node);
}
