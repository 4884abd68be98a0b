/*
 * Holds one int type code for a state change, fixed at construction; FINISHED is the only code
 * defined here.
 */
package a.event;

/**
 * A change of state of a running thing (an effect being played): its type.
 */
public class StateEvent {
    /** The type of the event sent when the thing has come to its end. */
    public static final int FINISHED = 4;

    private final int type;

    public StateEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
