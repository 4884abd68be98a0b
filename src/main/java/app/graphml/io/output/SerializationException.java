/*
 * Signals a failed write; as an IOException it reaches callers with other output errors.
 */
package app.graphml.io.output;

import java.io.IOException;

/**
 * A graph item that cannot be written as GraphML.
 */
public class SerializationException extends IOException {

    public SerializationException(String message) {
        super(message);
    }
}
