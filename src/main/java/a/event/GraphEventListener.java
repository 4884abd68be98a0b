/*
 * Callback type through which code receives each GraphEvent.
 */
package a.event;

public interface GraphEventListener {
    void onGraphEvent(GraphEvent event);
}
