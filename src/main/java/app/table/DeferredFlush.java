/*
 * Wraps a task's flush in a Runnable so the flush can be run later.
 */
package app.table;

class DeferredFlush implements Runnable {
    private final BaseTask owner;

    DeferredFlush(BaseTask baseTask) {
        this.owner = baseTask;
    }

    public void run() {
        owner.flush();
    }
}
