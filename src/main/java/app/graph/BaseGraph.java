/*
 * Keeps nodes and edges in two lists where each element's index field equals its list position,
 * plus per-node in and out edge lists. Creation appends and sets the index. Removal deletes by
 * index and renumbers every later element, so its cost grows with the number of elements after it.
 * Maps from createNodeMap and createEdgeMap are registered so that removals clear their entries,
 * while unbind and bind take an edge out and put it back without touching map data. The properties
 * map holds data providers under any key.
 */
package app.graph;

import app.util.MapFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A directed graph: nodes ({@link Node}) and edges ({@link Edge}) in creation order, the node
 * and edge maps created for it, and one registry of data providers by key.
 */
public class BaseGraph {
  private final List<Node> nodeList = new ArrayList<>();
  private final List<Edge> edgeList = new ArrayList<>();
  private final List<ObjectMap> nodeMaps = new ArrayList<>();
  private final List<ObjectMap> edgeMaps = new ArrayList<>();
  private final Map<Object, Object> properties = new HashMap<>();

  public BaseGraph() {
  }

  /** The number of nodes. */
  public int size() {
    return nodeList.size();
  }

  public NodeCursor nodes() {
    return new SnapshotCursor.Nodes(nodeList);
  }

  public EdgeCursor edges() {
    return new SnapshotCursor.Edges(edgeList);
  }

  public Node createNode() {
    Node node = new Node(this);
    // The index is set before the add, so it equals the new list position.
    node.index = nodeList.size();
    nodeList.add(node);
    return node;
  }

  public Edge createEdge(Node source, Node target) {
    Edge edge = new Edge(this, source, target);
    edge.index = edgeList.size();
    edgeList.add(edge);
    // The edge also joins its source's out list and its target's in list; a self-loop appears in
    // both lists of the same node.
    source.out.add(edge);
    target.in.add(edge);
    return edge;
  }

  /** Removes the edge from the graph, from its end nodes and from the edge maps. */
  public void removeEdge(Edge edge) {
    edge.source.out.remove(edge);
    edge.target.in.remove(edge);
    // Removal is by position, which index tracks, and each later edge then gets its index lowered
    // by one: removing index 1 of four edges renumbers the old 2 and 3 to 1 and 2.
    edgeList.remove(edge.index);
    for (int i = edge.index; i < edgeList.size(); i++) {
      edgeList.get(i).index = i;
    }
    for (ObjectMap map : edgeMaps) {
      // Writes null for the edge into every registered edge map.
      map.set(edge, null);
    }
    // A null graph field marks the edge as out of this graph, which the check in removeNode relies
    // on.
    edge.graph = null;
  }

  /**
   * Takes the edge out of the graph for a while: it leaves the edge order and its end nodes, but
   * keeps its data in the edge maps until {@link #bind} puts it back at the end of the edge order.
   */
  public void unbind(Edge edge) {
    edge.source.out.remove(edge);
    edge.target.in.remove(edge);
    edgeList.remove(edge.index);
    for (int i = edge.index; i < edgeList.size(); i++) {
      edgeList.get(i).index = i;
    }
    edge.graph = null;
  }

  /** Puts an edge taken out by {@link #unbind} back into the graph. */
  public void bind(Edge edge) {
    // bind does not check that the edge's end nodes are still in this graph.
    edge.graph = this;
    edge.index = edgeList.size();
    edgeList.add(edge);
    edge.source.out.add(edge);
    edge.target.in.add(edge);
  }

  /** Removes the node with all its edges. */
  public void removeNode(Node node) {
    for (EdgeCursor c = node.incident(); c.isValid(); c.next()) {
      // Only edges still in this graph are removed; an edge removed earlier in this loop has a
      // null graph and is skipped.
      if (c.current().graph == this) {
        removeEdge(c.current());
      }
    }
    // The node list is renumbered the same way as the edge list in removeEdge.
    nodeList.remove(node.index);
    for (int i = node.index; i < nodeList.size(); i++) {
      nodeList.get(i).index = i;
    }
    for (ObjectMap map : nodeMaps) {
      map.set(node, null);
    }
    node.graph = null;
  }

  /** Turns the edge around: its source becomes its target and the other way round. */
  public void reverseEdge(Edge edge) {
    // The edge leaves its old end lists before the swap and joins the new ones after it; its index
    // and map data stay as they are.
    edge.source.out.remove(edge);
    edge.target.in.remove(edge);
    Node source = edge.source;
    edge.source = edge.target;
    edge.target = source;
    edge.source.out.add(edge);
    edge.target.in.add(edge);
  }

  /** A map from nodes to values; a removed node drops out of it. */
  public ObjectMap createNodeMap() {
    // Adding the map to nodeMaps is what lets removeNode clear a removed node's entry.
    ObjectMap map = MapFactory.createMap();
    nodeMaps.add(map);
    return map;
  }

  /** A map from edges to values; a removed edge drops out of it. */
  public ObjectMap createEdgeMap() {
    ObjectMap map = MapFactory.createMap();
    edgeMaps.add(map);
    return map;
  }

  /** Releases a node or edge map: the graph stops keeping it up to date. */
  public void disposeMap(ObjectMap map) {
    // The map is removed from both lists because its kind is not recorded; a map that is not
    // registered is ignored.
    nodeMaps.remove(map);
    edgeMaps.remove(map);
  }

  /** The data provider stored under the key, or null. */
  @SuppressWarnings("unchecked")
  public <T> T getAttribute(Object key) {
    // Because of erasure the cast is checked only where the caller uses the result, so a wrong T
    // fails there with a ClassCastException.
    return (T) properties.get(key);
  }

  public void setProperty(Object key, Object value) {
    // setProperty and getAttribute share the properties map: storing under a key replaces any
    // earlier value.
    properties.put(key, value);
  }

  public void removeProperty(Object key) {
    properties.remove(key);
  }
}
