/*
 * DataHandler for GRAPHML-scope keys with the name resources.
 */
package app.graphml.serialization;

import app.graphml.io.KeyScope;

class ResourcesHandler extends DataHandler {

    ResourcesHandler() {
        super(KeyScope.GRAPHML, "resources");
    }
}
