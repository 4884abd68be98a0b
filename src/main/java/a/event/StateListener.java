/*
 * Receives StateEvent callbacks, such as the FINISHED event an EffectPlayer sends.
 */
package a.event;

/**
 * Hears the state events of a running thing.
 */
public interface StateListener {
    void onEvent(StateEvent event);
}
