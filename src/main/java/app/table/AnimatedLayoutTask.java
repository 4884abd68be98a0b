/*
 * Layout task that plays the layouter's result on the view as an effect. begin calls super.begin,
 * which runs the layouter and reaches the overridden startLoad; startLoad sets up handle and
 * effect, and releaseResource then plays the effect. Without an effect, or in legacy mode, the
 * state is applied directly. finish adds the layout listener and the done callback after the base
 * cleanup.
 */
package app.table;

import app.anim.Effect;
import app.anim.EffectPlayer;
import app.anim.Effects;
import layout.Layouter;
import app.layout.TaskSpan;
import app.layout.TreeLayout;

/**
 * Applies a layout state, playing it through an effect when the owner supplies one, otherwise applying
 * it directly.
 */
class AnimatedLayoutTask extends BaseTask {
    private final LayoutExecutor owner;
    private final LayoutListener listener;
    private final Runnable doneListener;
    /**
     * Volatile, so a handle stored by one thread is visible to others, including through getHandle
     * and setHandle.
     */
    private volatile EffectPlayer handle;
    private volatile Effect effect;

    AnimatedLayoutTask(LayoutExecutor owner, GraphCanvas view, Graph model, Layouter layouter, boolean fit, LayoutListener listener, Runnable doneListener) {
        super(owner, view, model, layouter, fit);
        this.owner = owner;
        this.listener = listener;
        this.doneListener = doneListener;
    }

    protected void startLoad(TaskSpan span) {
        // A registered TreeLayout is released from the model before the new state is loaded.
        TreeLayout treeLayout = (TreeLayout) services.get(TreeLayout.class);
        if (treeLayout != null) {
            treeLayout.release(model);
        }
        // The handle is created even when no effect follows; releaseResource checks both handle
        // and effect before playing.
        handle = owner.createHandle();
        handle.setBlocking(true);
        effect = owner.createEffect(view, model, span.getState());
        if (effect != null) {
            if (owner.getSettings().isWrapping()) {
                // Whether to wrap is read from the executor's settings on every run.
                effect = Effects.wrap(effect);
            }
            handle.setTarget(view);
            handle.addListener(new StateEventListener(this));
            // Returning here leaves the state change to the effect; only legacy mode also applies
            // it directly.
            if (!LayoutNode.legacyMode) {
                return;
            }
        }
        // Without an effect the state is applied directly.
        owner.applyDirectly(model, span.getState());
    }

    void begin() {
        super.begin();
        // Playback starts only after super.begin has run.
        releaseResource(new AnimatedLayoutSpan(this));
    }

    protected void releaseResource(TaskSpan span) {
        // Both must be set; with no effect, startLoad has already applied the state directly, and
        // nothing is played.
        if (handle != null && effect != null) {
            handle.play(effect);
        }
    }

    protected void finish() {
        // The base cleanup comes first, so both callbacks run after any tree-layout release and
        // view fit.
        super.finish();
        // The listener hears only about a non-null outcome, while doneListener runs either way.
        if (outcome != null && listener != null) {
            listener.onLayout(outcome);
        }
        if (doneListener != null) {
            doneListener.run();
        }
    }

    /**
     * Static access to the handle field; setHandle returns the handle it stored.
     */
    static EffectPlayer getHandle(AnimatedLayoutTask task) {
        return task.handle;
    }

    static EffectPlayer setHandle(AnimatedLayoutTask task, EffectPlayer handle) {
        task.handle = handle;
        return handle;
    }
}
