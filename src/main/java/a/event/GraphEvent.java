/*
 * Carries one graph change as three values fixed at construction: the graph, an int type code and
 * an optional node or edge. The type codes are not consecutive (0, 1, 3, 5, 12, 13), so code that
 * switches on them must use the named constants.
 */
package a.event;

/**
 * A change of a graph: 0 node created, 1 edge created, 3 node removed, 5 edge removed, 12 a group
 * of changes begins, 13 it ends.
 */
public class GraphEvent {
    public static final int NODE_CREATED = 0;
    public static final int EDGE_CREATED = 1;
    public static final int NODE_REMOVED = 3;
    public static final int EDGE_REMOVED = 5;
    public static final int BEGIN = 12;
    public static final int END = 13;

    /**
     * Typed as Object, so any graph class can be passed in; readers cast it back to the type they
     * expect.
     */
    private final Object graph;
    private final int type;
    private final Object data;

    public GraphEvent(Object graph, int type, Object data) {
        this.graph = graph;
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getGraph() {
        return graph;
    }

    /** The node or edge concerned, or null. */
    public Object getData() {
        return data;
    }
}
