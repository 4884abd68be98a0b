/*
 * Places a configured realizer where its item is shown.
 */
package app.table;

/**
 * Places a configured realizer where the item it stands for is shown.
 */
public interface Viewer {
    void place(Wrapper node);
}
