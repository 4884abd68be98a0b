/*
 * Looks up the two providers once, at construction; a missing provider makes isGroup false and
 * getParent null for every node.
 */
package app.layout.grouping;

import app.graph.Attribute;
import app.graph.BaseGraph;
import app.graph.Node;

/**
 * Which nodes of a graph are group nodes and which group holds a node, read from the data
 * providers under {@link #GROUP_KEY} (node to boolean) and {@link #PARENT_KEY} (node to its group
 * node). A graph without them has no groups.
 */
public class GroupModel {
  public static final Object GROUP_KEY = "app.layout.grouping.GroupModel.GROUP_KEY";
  public static final Object PARENT_KEY = "app.layout.grouping.GroupModel.PARENT_KEY";

  private final Attribute groups;
  private final Attribute parents;

  public GroupModel(BaseGraph graph) {
    groups = graph.getAttribute(GROUP_KEY);
    parents = graph.getAttribute(PARENT_KEY);
  }

  public boolean isGroup(Node node) {
    return groups != null && groups.getBool(node);
  }

  /** The group node that holds the node, or null. */
  public Node getParent(Node node) {
    // The stored value is cast to Node, so the parent provider must hold nodes; a node without a
    // value gets null.
    return parents != null ? (Node) parents.get(node) : null;
  }
}
