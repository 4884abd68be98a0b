/*
 * As an IOException, it passes through read methods that declare only IOException.
 */
package app.graphml.io.input;

import java.io.IOException;

/**
 * A GraphML document that cannot be read into the graph.
 */
public class DeserializationException extends IOException {

    public DeserializationException(String message) {
        super(message);
    }
}
