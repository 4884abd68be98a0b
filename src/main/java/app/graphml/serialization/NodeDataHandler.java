/*
 * DataHandler for keys of node scope with the name data.
 */
package app.graphml.serialization;

import app.graphml.io.KeyScope;

class NodeDataHandler extends DataHandler {

    NodeDataHandler() {
        super(KeyScope.NODE, "data");
    }
}
