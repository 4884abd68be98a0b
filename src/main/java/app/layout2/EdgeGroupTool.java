package app.layout2;

import app.table.Graph;
import app.table.GraphAccess;
import app.ui.ConstraintBuilder;
import app.ui.LayoutOptionSet;
import app.util.GroupValues;
import app.util.MapFactory;
import app.util.Maps;
import app.util.queue.DegreeQueue;
import app.graph.Attribute;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.ObjectMap;
import app.geom.Point;
import layout.GraphView;
import layout.PortConstraintKeys;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A layout provider that assigns edge groups to the elements of a graph.
 */
public class EdgeGroupTool extends AbstractLayoutProvider {

  /**
   * The name of the grouping method.
   */
  final static String EDGE_GROUPS_KEY = "EDGE_GROUPS";

  /**
   * The setting key for the group configuration method.
   */
  final static String CONFIGURATION_METHOD_KEY = "CONFIGURATION_METHOD";

  /**
   * The setting value for indicating that edge groups should
   * be inferred from the sketch of the graph.
   */
  final static String FROM_SKETCH_KEY = "FROM_SKETCH";

  /**
   * The setting value for indicating that edge groups should
   * be set directly by the user.
   */
  final static String ENTER_MANUALLY_KEY = "ENTER_MANUALLY";

  /**
   * The setting value used to indicate that edge groups should
   * be automatically assigned by this layout provider.
   */
  final static String AUTOMATIC_KEY = "AUTOMATIC";

  /**
   * The setting value used to indicate that groups should be
   * assigned to all elements in the graph.
   */
  final static String ALL_KEY = "ALL";

  /**
   * The setting value used to indicate that groups should be
   * assigned to only selected edges.
   */
  final static String SELECTED_EDGES_KEY = "SELECTED_EDGES";

  /**
   * The setting value used to indicate that groups should be
   * assigned with respect to selected nodes.
   */
  final static String SELECTED_NODES_KEY = "SELECTED_NODES";

  /**
   * The setting key for the source group.
   */
  final static String GROUP_AT_SOURCE_KEY = "GROUP_AT_SOURCE";

  /**
   * The setting key for the target group.
   */
  final static String GROUP_AT_TARGET_KEY = "GROUP_AT_TARGET";

  /**
   * The setting key for the sphere of action.
   */
  final static String SPHERE_OF_ACTION_KEY = "SPHERE_OF_ACTION";

  /**
   * The graph the groups are assigned in.
   */
  private Graph graph;

  /**
   * The map holding the groups at the source side.
   */
  private ObjectMap sourceGroups;

  /**
   * The map holding the groups at the target side.
   */
  private ObjectMap targetGroups;

  /**
   * The setting key used to indicate whether existing groups should be cleared.
   */
  final static String REMOVE_ALL_KEY = "REMOVE_ALL";

  /**
   * The list of choices for the group configuration method.
   * @see #CONFIGURATION_METHOD_KEY
   */
  final static String[] METHOD_CHOICES = new String[] { FROM_SKETCH_KEY, ENTER_MANUALLY_KEY, AUTOMATIC_KEY };
  
  /**
   * The list of choices for the group sphere of action. 
   * @see #SPHERE_OF_ACTION_KEY
   */
  final static String[] SPHERE_CHOICES = new String[] {
    ALL_KEY, SELECTED_EDGES_KEY, SELECTED_NODES_KEY
  };


  /**
   * Instantiates an instance of this class with the name.
   */
  public EdgeGroupTool() {
    super(EDGE_GROUPS_KEY);
  }

  protected LayoutOptionSet createSettings() {
    
    LayoutOptionSet settings = new LayoutOptionSet(getName());
    // Index 0 makes FROM_SKETCH the default method; ALL is likewise the default sphere.
    settings.addChoice(CONFIGURATION_METHOD_KEY, METHOD_CHOICES, 0);
    settings.addString(GROUP_AT_SOURCE_KEY, "");
    settings.addString(GROUP_AT_TARGET_KEY, "");
    settings.addChoice(SPHERE_OF_ACTION_KEY, SPHERE_CHOICES, 0);
    
    settings.addBoolean(REMOVE_ALL_KEY, false);
    
    ConstraintBuilder builder = new ConstraintBuilder(settings);
    
    // Each of these rules links an option to REMOVE_ALL_KEY having the value false.
    builder.addDependency(REMOVE_ALL_KEY, Boolean.FALSE, CONFIGURATION_METHOD_KEY);
    builder.addDependency(REMOVE_ALL_KEY, Boolean.FALSE, GROUP_AT_SOURCE_KEY);
    builder.addDependency(REMOVE_ALL_KEY, Boolean.FALSE, GROUP_AT_TARGET_KEY);
    builder.addDependency(REMOVE_ALL_KEY, Boolean.FALSE, SPHERE_OF_ACTION_KEY);
    
    return settings;
      
  }

  protected void applySettings() {
      
    // This runs even when removing, so that graph and both map fields are set before
    // clearGroupMaps reads them.
    initGroupMaps();

    LayoutOptionSet settings = getSettings();
    boolean remove = settings.getBoolean(REMOVE_ALL_KEY);
    if(remove) {
        clearGroupMaps();
        return;
    }

    ObjectMap oldSourceGroups = null;
    ObjectMap oldTargetGroups = null;
    
    EdgeCursor elements;
    String sphereOfAction = settings.getString(SPHERE_OF_ACTION_KEY);

    if (sphereOfAction.equals(ALL_KEY)) {
      //use all
      elements = graph.edges();
    } else if(sphereOfAction.equals(SELECTED_EDGES_KEY)) {
      elements = graph.selectedEdges();
    } else { //SELECTED_NODES_KEY
      //store old maps
      oldSourceGroups = sourceGroups;
      oldTargetGroups = targetGroups;
      //create new maps and replace old ones
      //with maps restricted to the current selection
      sourceGroups = new CompositeMap(sourceGroups, Maps.forSource(GraphAccess.selectedNodes(graph)));
      targetGroups = new CompositeMap(targetGroups, Maps.forTarget(GraphAccess.selectedNodes(graph)));
      
      //use all again
      elements = graph.edges();
    }
    
    String configMethod = settings.getString(CONFIGURATION_METHOD_KEY);

    if (configMethod.equals(FROM_SKETCH_KEY)) {
      // This cast requires the graph to be a GraphView; any other graph throws ClassCastException.
      assignFromSketch((GraphView)graph, elements);
    } else if (configMethod.equals(ENTER_MANUALLY_KEY)) {
      String sourceGroup = settings.getString(GROUP_AT_SOURCE_KEY);
      // An empty setting is treated as no group, so null is stored and that side is cleared.
      if (sourceGroup != null && sourceGroup.length()<1)
        sourceGroup = null;
      String targetGroup = settings.getString(GROUP_AT_TARGET_KEY);
      if (targetGroup != null && targetGroup.length()<1)
        targetGroup = null;
      assignManual(graph, elements, sourceGroups, sourceGroup, targetGroups, targetGroup);
    }
    else {
        //init the map with an initial set of groups
        assignGroups(graph, elements, sourceGroups, targetGroups, false);
    }

    // The old maps are non-null only in the selected-nodes branch; restoring keeps the fields
    // pointing at the maps stored on the graph.
    if (oldSourceGroups != null) { 
        //restore old maps
        sourceGroups = oldSourceGroups;
        targetGroups = oldTargetGroups;
    }

  }


  /**
   * Assigns groups automatically to the given elements. Repeatedly takes the
   * entry with the most ungrouped elements on one side and groups these at that
   * side, unless they are already grouped at the other side. If
   * <code>symmetric</code> is set, each group is afterwards copied to the other side.
   */
  public static void assignGroups(Graph graph, EdgeCursor elements, ObjectMap sourceMap, ObjectMap targetMap, boolean symmetric) {

    // mark elements
    ObjectMap marked = MapFactory.createBooleanMap(new boolean[graph.size()]);
    for (; elements.isValid(); elements.next()) {
      marked.setBool(elements.current(), true);
    }

    // reset existing groups
    for (EdgeCursor edges = graph.edges(); edges.isValid(); edges.next()) {
      // Every element of the graph is reset, not only the marked ones, so unmarked elements lose
      // their groups too.
      sourceMap.set(edges.current(), null);
      targetMap.set(edges.current(), null);
    }

    // count the marked elements at both sides
    DegreeQueue sourceQueue = new DegreeQueue(graph);
    DegreeQueue targetQueue = new DegreeQueue(graph);
    for (NodeCursor nc = graph.nodes(); nc.isValid(); nc.next()) {
      Node node = nc.current();
      int sourceCount = 0;
      for (EdgeCursor outEdges = node.outEdges(); outEdges.isValid(); outEdges.next()) {
        if (marked.getBool(outEdges.current()) && !outEdges.current().isSelfLoop()) {
          sourceCount++;
        }
      }
      // Priorities are negated counts, so the min-queue hands out the node with the most marked
      // elements first; a node counting 3 gets -3 and is taken before one counting 1 (-1).
      sourceQueue.add(node, -sourceCount);
      int targetCount = 0;
      for (EdgeCursor inEdges = node.inEdges(); inEdges.isValid(); inEdges.next()) {
        if (marked.getBool(inEdges.current()) && !inEdges.current().isSelfLoop()) {
          targetCount++;
        }
      }
      targetQueue.add(node, -targetCount);
    }

    // group the largest remaining side first
    while (!sourceQueue.isEmpty() && !targetQueue.isEmpty()) {
      int targetCount = 0;
      int sourceCount = 0;
      if (!sourceQueue.isEmpty()) {
        // Negating the minimum priority turns it back into that node's count.
        sourceCount = -sourceQueue.getMinPriority();
      }
      if (!targetQueue.isEmpty()) {
        targetCount = -targetQueue.getMinPriority();
      }
      // Source wins ties, because the target side is chosen only when its count is strictly
      // larger.
      if (targetCount > sourceCount) {
        Node node = targetQueue.removeMin();
        for (EdgeCursor inEdges = node.inEdges(); inEdges.isValid(); inEdges.next()) {
          Edge edge = inEdges.current();
          // An element already grouped at the source side is skipped here, so this loop sets a
          // group on at most one side of each element.
          if (sourceMap.get(edge) == null && marked.getBool(edge) && !edge.isSelfLoop()) {
            // The group label is the node index as a string, so node 7 labels all its elements
            // "7".
            targetMap.set(edge, "" + node.index());
            // Adding one to the negated count drops this element from its source-side entry's
            // count, since it can no longer be grouped there.
            if (sourceQueue.contains(edge.getSource())) {
              sourceQueue.changePriority(edge.getSource(), sourceQueue.getPriority(edge.getSource()) + 1);
            }
          }
        }
      } else {
        Node node = sourceQueue.removeMin();
        for (EdgeCursor outEdges = node.outEdges(); outEdges.isValid(); outEdges.next()) {
          Edge edge = outEdges.current();
          if (targetMap.get(edge) == null && marked.getBool(edge) && !edge.isSelfLoop()) {
            sourceMap.set(edge, "" + node.index());
            // Same adjustment as on the target side: the element now grouped at its source no
            // longer counts toward its target-side entry.
            if (targetQueue.contains(edge.getTarget())) {
              targetQueue.changePriority(edge.getTarget(), targetQueue.getPriority(edge.getTarget()) + 1);
            }
          }
        }
      }
    }

    // When not symmetric, every element keeps a group on at most one side.
    if (!symmetric) {
      return;
    }

    // copy each group to the other side
    for (EdgeCursor edges = graph.edges(); edges.isValid(); edges.next()) {
      Edge edge = edges.current();
      // By the loop above only one side can be set, so this copies whichever side exists to the
      // other.
      if (sourceMap.get(edge) != null) {
        targetMap.set(edge, sourceMap.get(edge));
      } else if (targetMap.get(edge) != null) {
        sourceMap.set(edge, targetMap.get(edge));
      }
    }
  }



  /**
   * Creates appropriate edge group maps from existing attributes in the graph,
   * or generates new maps and attributes, if these are missing.
   */
  private void initGroupMaps() {
    
    graph = getGraph();
    Attribute sourceGroupsAttribute = graph.getAttribute(PortConstraintKeys.SOURCE_GROUP_KEY);
    // An attribute under this key that is not an ObjectMap is replaced by a new map.
    if(sourceGroupsAttribute == null || !(sourceGroupsAttribute instanceof ObjectMap)) {
      sourceGroups = MapFactory.createMap(new WeakHashMap());
      graph.setProperty(PortConstraintKeys.SOURCE_GROUP_KEY, sourceGroups);
    } else{
      sourceGroups = (ObjectMap)sourceGroupsAttribute;
    }
    Attribute targetGroupsAttribute = graph.getAttribute(PortConstraintKeys.TARGET_GROUP_KEY);
    if(targetGroupsAttribute == null || !(targetGroupsAttribute instanceof ObjectMap)) {
      targetGroups = MapFactory.createMap(new WeakHashMap());
      graph.setProperty(PortConstraintKeys.TARGET_GROUP_KEY, targetGroups);
    } else{
      targetGroups = (ObjectMap)targetGroupsAttribute;
    }
  }



  /**
   * Removes the edge group maps from the given graph.
   */
  private void clearGroupMaps(){
    
    graph = getGraph();
    
    //make sure the maps are not there, whatever is the case
    if(graph.getAttribute(PortConstraintKeys.SOURCE_GROUP_KEY)!=null)
      graph.removeProperty(PortConstraintKeys.SOURCE_GROUP_KEY);
    if(graph.getAttribute(PortConstraintKeys.TARGET_GROUP_KEY)!=null)
      graph.removeProperty(PortConstraintKeys.TARGET_GROUP_KEY);

    if(sourceGroups != null) {
      graph.disposeMap(sourceGroups);
      sourceGroups = null;
    }
    if(targetGroups != null) {
      graph.disposeMap(targetGroups);
      targetGroups = null;
    }
  }




  /**
   * Configures edge groups by analyzing the coordinates in the sketch:
   * marked elements sharing the same point get the same group.
   */
    private void assignFromSketch(GraphView graph, EdgeCursor elements) {

        // mark elements
        ObjectMap marked = MapFactory.createBooleanMap(new boolean[graph.size()]);
        for (; elements.isValid(); elements.next()) {
            marked.setBool(elements.current(), true);
        }

        // initialize
        Map pt2element = new HashMap();

        // process each node
        for (NodeCursor nc = graph.nodes(); nc.isValid(); nc.next()) {
            Node node = nc.current();

            // clear map
            pt2element.clear();

            // put source points into map
            for (EdgeCursor outEdges = node.outEdges(); outEdges.isValid(); outEdges.next()) {
                Edge edge = outEdges.current();
                Point pt = graph.getStartPoint(edge);
                // Unmarked elements and elements without a sketch point are left untouched.
                if (marked.getBool(edge) && !pt.equals(Point.NONE)) {
                    // A group is set only once a second element shares a point; the earlier
                    // element is then grouped as well. With three elements at one point, all get
                    // the value from the same node and point.
                    Edge earlier = (Edge)pt2element.get(pt);
                    if (earlier != null) {
                        Object group = GroupValues.valueFor(node, pt);
                        sourceGroups.set(earlier, group);
                        sourceGroups.set(edge, group);
                    }
                    pt2element.put(pt, edge);
                }
            }

            // clear map
            pt2element.clear();

            // put target points into map
            for (EdgeCursor inEdges = node.inEdges(); inEdges.isValid(); inEdges.next()) {
                Edge edge = inEdges.current();
                Point pt = graph.getEndPoint(edge);
                if (marked.getBool(edge) && !pt.equals(Point.NONE)) {
                    Edge earlier = (Edge)pt2element.get(pt);
                    if (earlier != null) {
                        Object group = GroupValues.valueFor(node, pt);
                        targetGroups.set(earlier, group);
                        targetGroups.set(edge, group);
                    }
                    pt2element.put(pt, edge);
                }
            }
        }
    }
        
    /**
     * Assigns the given source and target groups to all elements of the cursor.
     */
    private void assignManual(Graph graph, EdgeCursor elements, ObjectMap sourceGroups, Object sourceGroup, ObjectMap targetGroups, Object targetGroup) {

        // assign the given groups
        for (; elements.isValid(); elements.next()) {
            Edge edge = elements.current();
            sourceGroups.set(edge, sourceGroup);
            targetGroups.set(edge, targetGroup);
        }
    }
        
}
