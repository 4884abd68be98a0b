/*
 * A DataHandler that accepts label keys of nodes and edges and stores each read value as a label
 * on the item's layout node or layout edge. Any other graph or item is passed to DataHandler's own
 * store.
 */
package app.graphml.serialization;

import app.graph.BaseGraph;
import app.graph.Node;
import app.graph.Edge;
import app.graphml.io.KeyScope;
import app.table.Graph;

import org.w3c.dom.Element;

/**
 * Reads label text given as plain data of nodes and edges (a key named "label", as in GraphML
 * written by other programs): each value becomes a label of the item's realizer.
 */
class LabelRealizerHandler extends DataHandler {

    LabelRealizerHandler() {
        super(KeyScope.NODE, "label");
    }

    /**
     * A key matches when its for attribute is node or edge and either attr.name or editor.type is
     * label; the key must be a DOM Element.
     */
    boolean accepts(Object key) {
        Element e = (Element) key;
        return ("node".equals(e.getAttribute("for")) || "edge".equals(e.getAttribute("for")))
            && ("label".equals(e.getAttribute("attr.name")) || "label".equals(e.getAttribute("editor.type")));
    }

    /**
     * Values become text through String.valueOf, so a null value gives the label text null; only a
     * Graph gives the layout node or edge.
     */
    void store(BaseGraph graph, Object item, Object value) {
        if (graph instanceof Graph && item instanceof Node) {
            ((Graph) graph).getLayoutNode((Node) item).addLabel(String.valueOf(value));
        } else if (graph instanceof Graph && item instanceof Edge) {
            ((Graph) graph).edgeOf((Edge) item).addLabel(String.valueOf(value));
        } else {
            super.store(graph, item, value);
        }
    }
}
