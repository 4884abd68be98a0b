/*
 * A second edge graphics key handler with the same scope and type as EdgeGraphicsHandler.
 */
package app.graphml.serialization;

import app.graphml.io.KeyScope;

class EdgeReaderProvider extends DataHandler {

    EdgeReaderProvider(GraphMLSerializerRegistry outer) {
        super(KeyScope.EDGE, "edgegraphics");
    }
}
