/*
 * DataHandler for node-scope nodegraphics keys, the first one RealizerHandlerProvider tries.
 */
package app.graphml.serialization;

import app.graphml.io.KeyScope;

class NodeGraphicsHandler extends DataHandler {

    NodeGraphicsHandler() {
        super(KeyScope.NODE, "nodegraphics");
    }
}
