/*
 * A single callback that writes o into the TagWriter's current element, letting IOException
 * propagate.
 */
package app.label.parse;

import java.io.IOException;

/**
 * Writes an object as attributes and child elements of the current element of a TagWriter.
 */
public interface ObjectWriter {

    void write(Object o, TagWriter out) throws IOException;
}
