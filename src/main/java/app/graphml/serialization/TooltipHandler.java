/*
 * A DataHandler for data in node scope under the key "tooltip".
 */
package app.graphml.serialization;

import app.graphml.io.KeyScope;

class TooltipHandler extends DataHandler {

    TooltipHandler() {
        super(KeyScope.NODE, "tooltip");
    }
}
