package app.graphml.serialization;

import app.graphml.io.KeyScope;

class EdgeWriterProvider extends DataHandler {

    EdgeWriterProvider(GraphMLSerializerRegistry outer) {
        super(KeyScope.EDGE, "edgegraphics");
    }
}
