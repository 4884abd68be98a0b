/*
 * Asked once for each key definition; leaving the request unchanged means the key is ignored.
 */
package app.graphml.io.input;

/**
 * Sets the handler of a key definition that it can read.
 */
public interface InputHandlerProvider {

    void provideHandler(HandlerRequest request);
}
