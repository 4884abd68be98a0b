package a.event;

/**
 * A change of state of a running thing (an effect being played): its source and its type.
 */
public class StateEvent {
    /** The type of the event sent when the thing has come to its end. */
    public static final int FINISHED = 4;

    private final Object source;
    private final int type;

    public StateEvent(Object source, int type) {
        this.source = source;
        this.type = type;
    }

    public Object getSource() {
        return source;
    }

    public int getType() {
        return type;
    }
}
