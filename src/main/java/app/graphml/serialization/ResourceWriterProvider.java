package app.graphml.serialization;

import app.graphml.io.KeyScope;

class ResourceWriterProvider extends DataHandler {

    ResourceWriterProvider(GraphMLSerializerRegistry outer) {
        super(KeyScope.GRAPHML, "resources");
    }
}
