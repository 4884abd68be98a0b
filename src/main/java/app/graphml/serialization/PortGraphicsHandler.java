/*
 * DataHandler for keys of port scope named portgraphics.
 */
package app.graphml.serialization;

import app.graphml.io.KeyScope;

class PortGraphicsHandler extends DataHandler {

    PortGraphicsHandler() {
        super(KeyScope.PORT, "portgraphics");
    }
}
