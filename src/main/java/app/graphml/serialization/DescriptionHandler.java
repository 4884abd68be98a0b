/*
 * Graph-scope key for the description property, stored as a plain graph property.
 */
package app.graphml.serialization;

import app.graphml.io.KeyScope;

class DescriptionHandler extends DataHandler {

    DescriptionHandler() {
        super(KeyScope.GRAPH, "description");
    }
}
