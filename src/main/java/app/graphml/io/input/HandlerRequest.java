/*
 * Carries one key element to every provider; it counts as handled as soon as any provider stores a
 * non-null handler.
 */
package app.graphml.io.input;

import org.w3c.dom.Element;

/**
 * Asks the InputHandlerProviders for the handler of a key definition.
 */
public class HandlerRequest {
    private final Element key;
    private InputHandler handler;

    public HandlerRequest(Element key) {
        this.key = key;
    }

    /** The key element. */
    public Object getData() {
        return key;
    }

    public boolean isHandled() {
        return handler != null;
    }

    public InputHandler getHandler() {
        return handler;
    }

    public void setHandler(InputHandler handler) {
        // Every provider is asked, so a later provider can overwrite the handler an earlier one
        // set.
        this.handler = handler;
    }
}
