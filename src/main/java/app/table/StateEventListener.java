package app.table;

class StateEventListener implements a.event.StateListener {

    private final AnimatedLayoutTask task;

    StateEventListener(AnimatedLayoutTask receiver) {
        super();
        this.task = receiver;
    }

    /**
     * Only a FINISHED event is acted on, by finishing the progress. Other types are ignored.
     */
    public void onEvent(a.event.StateEvent event) {
        switch (event.getType()) {
            case a.event.StateEvent.FINISHED: {
                this.task.progress.finish();
                break;
            }
        }

    }
}
