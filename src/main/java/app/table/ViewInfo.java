/*
 * A graph view that can be refreshed on demand through updateView.
 */
package app.table;

/**
 * A view that shows a graph and can be brought up to date with it.
 */
public interface ViewInfo {
    void updateView();
}
