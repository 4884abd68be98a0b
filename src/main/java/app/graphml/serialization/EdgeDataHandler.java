/*
 * Edge key of type data, whose values come from the graph's data attribute keyed by edge.
 */
package app.graphml.serialization;

import app.graphml.io.KeyScope;

class EdgeDataHandler extends DataHandler {

    EdgeDataHandler() {
        super(KeyScope.EDGE, "data");
    }
}
