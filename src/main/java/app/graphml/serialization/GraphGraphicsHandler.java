package app.graphml.serialization;

import app.graphml.io.KeyScope;

/**
 * Graph-scope key of type graphgraphics.
 */
class GraphGraphicsHandler extends DataHandler {

    GraphGraphicsHandler() {
        super(KeyScope.GRAPH, "graphgraphics");
    }
}
