/*
 * Callback for selection changes on nodes, edges or labels of a Graph.
 */
package app.table;

/**
 * Told when nodes, edges or labels of a Graph are selected or unselected.
 */
public interface GraphListener {
    void onGraph2DSelectionEvent(SelectionEvent event);
}
