package app.graphml.serialization;

import app.label.parse.ObjectWriter;

/**
 * Gives the writer of the style attributes of a realizer or label.
 */
public interface OutputStyleProvider {

    /** The writer for the object, or null if there is none. */
    ObjectWriter getStyleWriter(Object realizerOrLabel);
}
