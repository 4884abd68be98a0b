/*
 * Writes an Arrow as its name and reads it back through Arrow.forName.
 */
package app.graphml.serialization;

import app.table.Arrow;

class ArrowSerializer extends ValueSerializer<Arrow> {

    ArrowSerializer() {
        super(Arrow.class, "Arrow", Arrow::getName, Arrow::forName);
    }
}
