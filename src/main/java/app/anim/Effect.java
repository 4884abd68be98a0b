/*
 * Defines an animation as a single callback that is given the current run fraction.
 */
package app.anim;

/**
 * An animation: shows the state it stands for at a fraction of its run, from 0 (start) to 1
 * (end).
 */
public interface Effect {
    void step(double fraction);
}
