package app.table;

import app.util.ZoomTarget;

/**
 * Passes zoom calls to a ZoomDelegate for the history's graph, then refreshes the updater if one
 * is set.
 */
class ZoomAdapter implements ZoomTarget {
    private final EditHistory editHistory;
    private final ZoomTarget delegate;
    
    ZoomAdapter (EditHistory editHistory) {
        this.editHistory = editHistory;
        this.delegate = new ZoomDelegate (editHistory.graph);
    }
    
    public void zoomIn (double spindleUnit) {
        delegate.zoomIn (spindleUnit);
        // The updater is read on every call, so one assigned later is still refreshed.
        if (editHistory.updater != null) {
            editHistory.updater.refresh();
        }
    }
    
    public void zoomOut (double spindleUnit) {
        delegate.zoomOut (spindleUnit);
        if (editHistory.updater != null) {
            editHistory.updater.refresh();
        }
    }
}
