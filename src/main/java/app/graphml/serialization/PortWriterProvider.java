package app.graphml.serialization;

import app.graphml.io.KeyScope;

class PortWriterProvider extends DataHandler {

    PortWriterProvider(GraphMLSerializerRegistry outer) {
        super(KeyScope.PORT, "portgraphics");
    }
}
