/*
 * A DataHandler for data in node scope under the key "url".
 */
package app.graphml.serialization;

import app.graphml.io.KeyScope;

class UrlHandler extends DataHandler {

    UrlHandler() {
        super(KeyScope.NODE, "url");
    }
}
