/*
 * Reads GenericNode elements into a new Wrapper through ShapeNodeReader.
 */
package app.graphml.serialization;

import app.table.Wrapper;

class GenericNodeReader extends ShapeNodeReader {

    GenericNodeReader() {
        super("GenericNode", a -> new Wrapper());
    }
}
