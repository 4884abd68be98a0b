/*
 * Keeps a list of listeners and calls each one, in registration order, for every item written or
 * read.
 */
package app.graphml.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Listeners told about each graph, node, edge and port element written or read, with the item and
 * its element.
 */
public class ItemEvents {
    private final List<Listener> listeners = new ArrayList<>();

    public interface Listener {
        void itemDone(Object context, Object item, Element element) throws IOException;
    }

    public void addListener(Listener l) {
        listeners.add(l);
    }

    public void fire(Object context, Object item, Element element) throws IOException {
        // An IOException from one listener ends the loop, so later listeners are not told about
        // that item.
        for (Listener l : listeners) {
            l.itemDone(context, item, element);
        }
    }
}
