/*
 * Carries one object to be written through the chain of SerializationHandlers, together with the
 * write context they need. The handled flag starts false, and a handler sets it once it has
 * written the item.
 */
package app.graphml.io.output;

/**
 * Asks the SerializationHandlers to write an object at the writer's current position.
 */
public class SerializationEvent {
    private final WriteContext context;
    private final Object item;
    private boolean handled;

    public SerializationEvent(WriteContext context, Object item) {
        this.context = context;
        this.item = item;
    }

    public WriteContext getContext() {
        return context;
    }

    public Object getItem() {
        return item;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
