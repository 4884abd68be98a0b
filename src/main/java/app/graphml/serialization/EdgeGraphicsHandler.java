/*
 * Edge key whose data is each edge's realizer.
 */
package app.graphml.serialization;

import app.graphml.io.KeyScope;

class EdgeGraphicsHandler extends DataHandler {

    EdgeGraphicsHandler() {
        super(KeyScope.EDGE, "edgegraphics");
    }
}
