package app.graphml.io.input;

import app.graph.Edge;
import app.graph.Element2;
import app.graphml.io.Port;

/**
 * Creates the nodes, edges and ports read, from the context's CreationProperties.
 */
public interface GraphElementFactory {

    Edge createNode(ParseContext ctx);

    Element2 createEdge(ParseContext ctx, Edge source, Port sourcePort, Edge target, Port targetPort);

    Port createPort(ParseContext ctx, Edge node);
}
