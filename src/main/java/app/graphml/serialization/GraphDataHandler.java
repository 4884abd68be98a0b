package app.graphml.serialization;

import app.graphml.io.KeyScope;

/**
 * Graph key of type data, stored as a single graph property.
 */
class GraphDataHandler extends DataHandler {

    GraphDataHandler() {
        super(KeyScope.GRAPH, "data");
    }
}
