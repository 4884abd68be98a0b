package app.table;

import java.util.Collection;

/**
 * Keeps two-way mappings for nodes and for edges, plus the graph and sink used when routing. Each
 * pair is stored in both directions so either side finds its partner.
 */
final class MappingSet {

    final app.util.GraphModel model;
    private final ElementCache edgeForward;
    private final ElementCache nodeReverse;
    private final ElementCache edgeReverse;
    private final ElementCache nodeForward;

    final Graph sink;
    final Graph graph;

    MappingSet(Graph graph, app.util.GraphModel model, Graph sink) {
        this.graph = graph;
        this.model = model;
        this.sink = sink;
        this.edgeForward = new ElementCache();
        this.nodeReverse = new ElementCache();
        this.edgeReverse = new ElementCache();
        this.nodeForward = new ElementCache();
    }

    app.graph.Node lookupForwardNode(app.graph.Node query) {
        return (app.graph.Node) nodeForward.get(query);
    }

    app.graph.Node lookupReverseNode(app.graph.Node image) {
        return (app.graph.Node) nodeReverse.get(image);
    }

    app.graph.Edge lookupReverseEdge(app.graph.Edge image) {
        return (app.graph.Edge) edgeReverse.get(image);
    }

    app.graph.Edge lookupForwardEdge(app.graph.Edge query) {
        return (app.graph.Edge) edgeForward.get(query);
    }

    /**
     * A new adapter over this set is built on every call, and the routing output goes to sink.
     */
    void routeEdges(final Collection nodes, final Collection edges) {
        new app.util.EdgeRouter(createContext()).route(this.graph,
                                                  app.util.CollectionViews.asNodes(
                                                          nodes),
                                                  app.util.CollectionViews.asEdges(
                                                          edges), this.sink);
    }

    /**
     * All four caches are cleared together so no direction keeps a partner the other direction has
     * dropped.
     */
    void clearCaches() {
        this.edgeForward.clear();
        this.nodeReverse.clear();
        this.edgeReverse.clear();
        this.nodeForward.clear();
    }

    /**
     * For nodes, s maps forward to t: lookupForwardNode(s) gives t and lookupReverseNode(t) gives
     * s.
     */
    void linkNodeMapping(app.graph.Node t, app.graph.Node s) {
        this.nodeReverse.put(t, s);
        this.nodeForward.put(s, t);
    }

    /**
     * For edges the direction is reversed: lookupForwardEdge(t) gives s and
     * lookupReverseEdge(s) gives t.
     */
    void linkEdgeMapping(app.graph.Edge t, app.graph.Edge s) {
        this.edgeForward.put(t, s);
        this.edgeReverse.put(s, t);
    }

    app.util.GraphModel createContext() {
        return new ModelAdapter(this);
    }
}
