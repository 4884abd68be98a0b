package app.table;

import java.util.Collection;

/**
 * Keeps two-way mappings for edges and for points, plus the graph and sink used when routing. Each
 * pair is stored in both directions so either side finds its partner.
 */
final class MappingSet {

    final app.util.GraphModel factory;
    private final ElementCache pointForward;
    private final ElementCache queryReverse;
    private final ElementCache pointReverse;
    private final ElementCache queryForward;

    final Graph sink;
    final Graph graph;

    MappingSet(Graph graph, app.util.GraphModel connect, Graph sink) {
        this.graph = graph;
        this.factory = connect;
        this.sink = sink;
        this.pointForward = new ElementCache();
        this.queryReverse = new ElementCache();
        this.pointReverse = new ElementCache();
        this.queryForward = new ElementCache();
    }

    app.graph.Edge lookupForwardEdge(app.graph.Edge query) {
        return (app.graph.Edge) queryForward.get(query);
    }

    app.graph.Edge lookupReverseEdge(app.graph.Edge image) {
        return (app.graph.Edge) queryReverse.get(image);
    }

    app.graph.Element2 lookupReversePoint(app.graph.Element2 image) {
        return (app.graph.Element2) pointReverse.get(image);
    }

    app.graph.Element2 lookupForwardPoint(app.graph.Element2 query) {
        return (app.graph.Element2) pointForward.get(query);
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
        this.pointForward.clear();
        this.queryReverse.clear();
        this.pointReverse.clear();
        this.queryForward.clear();
    }

    /**
     * For edges, s maps forward to t: lookupForwardEdge(s) gives t and lookupReverseEdge(t) gives
     * s.
     */
    void linkEdgeMapping(app.graph.Edge t, app.graph.Edge s) {
        this.queryReverse.put(t, s);
        this.queryForward.put(s, t);
    }

    /**
     * For points the direction is reversed: lookupForwardPoint(t) gives s and
     * lookupReversePoint(s) gives t.
     */
    void linkPointMapping(app.graph.Element2 t, app.graph.Element2 s) {
        this.pointForward.put(t, s);
        this.pointReverse.put(s, t);
    }

    app.util.GraphModel createContext() {
        return new ModelAdapter(this);
    }
}
