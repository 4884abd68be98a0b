/*
 * DataHandler for keys of whole-document scope named resources, like ResourcesHandler.
 */
package app.graphml.serialization;

import app.graphml.io.KeyScope;

class ResourceReaderProvider extends DataHandler {

    ResourceReaderProvider(GraphMLSerializerRegistry outer) {
        super(KeyScope.GRAPHML, "resources");
    }
}
