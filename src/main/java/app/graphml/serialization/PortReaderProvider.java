/*
 * DataHandler with the same port scope and portgraphics name as PortGraphicsHandler.
 */
package app.graphml.serialization;

import app.graphml.io.KeyScope;

class PortReaderProvider extends DataHandler {

    PortReaderProvider(GraphMLSerializerRegistry outer) {
        super(KeyScope.PORT, "portgraphics");
    }
}
