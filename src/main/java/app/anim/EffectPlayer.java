/*
 * Drives an Effect from fraction 0 towards 1 by wall-clock time, sleeping 25 ms between frames,
 * then always makes a final step at exactly 1 and sends FINISHED to every listener. Each frame
 * steps the effect and refreshes the target canvas when one is set. The listeners, blocking and
 * target are plain fields with no synchronization, so set them before play. In non-blocking mode
 * the frames and the listener calls run on a new thread, not on the Swing event thread.
 */
package app.anim;

import a.event.StateEvent;
import a.event.StateListener;
import app.table.GraphCanvas;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Plays effects frame by frame over a duration, updating its target view after each frame, and
 * tells its listeners when an effect has finished. A blocking player returns from play only when
 * the effect has finished; otherwise the frames run on a thread of their own.
 */
public class EffectPlayer {
    /**
     * Sleep between frames in milliseconds; the real spacing is this plus the time a frame takes.
     */
    private static final long FRAME = 25;

    private final long duration;
    private final List listeners = new ArrayList();
    /**
     * Starts false, so play starts a thread unless setBlocking(true) was called.
     */
    private boolean blocking;
    private GraphCanvas target;

    /** A player that runs each effect for the duration in milliseconds. */
    public EffectPlayer(long duration) {
        this.duration = duration;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public void setTarget(GraphCanvas target) {
        this.target = target;
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public void play(final Effect effect) {
        if (blocking) {
            run(effect);
        }
        else {
            // Every non-blocking play starts its own thread, so overlapping plays run at the same
            // time and each one notifies the listeners.
            new Thread(new Runnable() {
                public void run() {
                    EffectPlayer.this.run(effect);
                }
            }, "EffectPlayer").start();
        }
    }

    private void run(Effect effect) {
        long start = System.currentTimeMillis();
        long elapsed = 0;
        // The fraction comes from real time since start, so slow frames skip ahead instead of
        // stretching the effect: with duration 1000, a frame at 520 ms gets 0.52. A duration of 0
        // or less skips the loop and gives only the final step.
        while (elapsed < duration) {
            frame(effect, (double) elapsed / duration);
            try {
                Thread.sleep(FRAME);
            }
            catch (InterruptedException e) {
                // The interrupt flag is restored and the loop ends, but the final step and the
                // notifications below still run, so an interrupted effect ends in its end state.
                Thread.currentThread().interrupt();
                break;
            }
            elapsed = System.currentTimeMillis() - start;
        }
        frame(effect, 1.0);
        StateEvent event = new StateEvent(StateEvent.FINISHED);
        // Listeners run on the playing thread: the event thread for a blocking play started there,
        // otherwise the background thread.
        for (int i = 0; i < listeners.size(); i++) {
            ((StateListener) listeners.get(i)).onEvent(event);
        }
    }

    private void frame(Effect effect, double fraction) {
        effect.step(fraction);
        if (target != null) {
            target.updateView();
            if (SwingUtilities.isEventDispatchThread()) {
                // a blocking play on the event thread shows its frames only when painted now
                target.paintImmediately(0, 0, target.getWidth(), target.getHeight());
            }
        }
    }
}
