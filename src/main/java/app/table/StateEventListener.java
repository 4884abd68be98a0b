package app.table;

class StateEventListener implements a.event.StateListener {

    private final AnimatedLayoutTask task;

    StateEventListener(AnimatedLayoutTask receiver) {
        super();
        this.task = receiver;
    }

    /**
     * Only event type 4 is acted on, by finishing the progress. Other types are ignored.
     */
    public void onEvent(a.event.StateEvent event) {
        switch (event.getType()) {
            case 4: {
                this.task.progress.finish();
                break;
            }
        }

    }
}
