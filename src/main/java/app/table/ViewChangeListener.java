package app.table;

class ViewChangeListener implements ViewListener {
    private final ViewManager manager;
    
    
    ViewChangeListener (ViewManager manager) {
        this.manager = manager;
    }
    
    /**
     * The view that was current is applied before the new one is recorded. The current view is
     * updated even while the manager is disabled.
     */
    public void currentViewChanged (ViewInfo view) {
        if (ViewManager.isEnabled(manager)) {
            manager.applyView (ViewManager.current(manager));
            manager.notifyView (view);
        }
        ViewManager.setCurrent (manager, view);
    }
}
