/*
 * Writes Wrapper realizers as GenericNode elements through ShapeNodeWriter.
 */
package app.graphml.serialization;

import app.table.Wrapper;

class GenericNodeWriter extends ShapeNodeWriter {

    GenericNodeWriter() {
        super("GenericNode", Wrapper.class);
    }
}
