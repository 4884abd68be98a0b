/*
 * Stores per-edge port constraints on the graph as two maps, one for the source end and one for
 * the target end, driven by the options built in createSettings. Each applySettings run first
 * fetches or attaches the maps. It then either removes and disposes both, or picks the edges to
 * process: all edges, selected edges, or all edges seen through maps combined with the selected
 * nodes. Constraints come either from the current drawing through a PortAssigner or from the
 * manually chosen sides, encoded as EdgeFlags values. For the selected-nodes case the fields hold
 * wrapping maps during the run and are restored afterwards, so the graph keeps its original maps.
 */
package app.layout2;

import app.table.GraphAccess;
import app.table.Graph;
import app.ui.ChoiceOption;
import app.ui.ConstraintBuilder;
import app.ui.ConstraintRef;
import app.ui.LayoutOptionSet;
import layout.EdgeFlags;
import layout.GraphView;
import layout.PortAssigner;
import layout.PortConstraintKeys;
import app.util.MapFactory;
import app.util.Maps;
import app.graph.Attribute;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.ObjectMap;

import java.util.WeakHashMap;

/**
 * 간선의 포트 제약을 설정하거나 제거하는 레이아웃 모듈입니다.
 */
public class PortConstraintsLayout extends AbstractLayoutProvider {
  /**
   * Name passed to the superclass constructor; each KEY_ constant names one option in the set
   * built by createSettings.
   */
  static final String KEY_PORT_CONSTRAINTS = "PORT_CONSTRAINTS";
  
  static final String KEY_CONFIGURATION_METHOD = "CONFIGURATION_METHOD";
  static final String VALUE_FROM_SKETCH = "FROM_SKETCH";
  static final String VALUE_ENTER_MANUALLY = "ENTER_MANUALLY";
  
  static final String VALUE_NORTH = "NORTH";
  static final String VALUE_SOUTH = "SOUTH";
  static final String VALUE_WEST = "WEST";
  static final String VALUE_EAST = "EAST";
  static final String VALUE_ANYSIDE = "ANYSIDE";
  static final String VALUE_ALL = "ALL";
  static final String VALUE_SELECTED_EDGES = "SELECTED_EDGES";
  static final String VALUE_SELECTED_NODES = "SELECTED_NODES";
  
  static final String KEY_SIDE_AT_SOURCE = "SIDE_AT_SOURCE";
  static final String KEY_SIDE_AT_TARGET = "SIDE_AT_TARGET";
  static final String KEY_SOURCE_PORT_FIXED = "SOURCE_PORT_FIXED";
  static final String KEY_TARGET_PORT_FIXED = "TARGET_PORT_FIXED";
  static final String KEY_SPHERE_OF_ACTION = "SPHERE_OF_ACTION";

  static final String KEY_REMOVE_ALL = "REMOVE_ALL";
  
  /**
   * Order matters: the default index 0 passed to addChoice in createSettings picks FROM_SKETCH
   * here, NORTH in SIDE_VALUES and ALL in SPHERE_VALUES.
   */
  static final String[] FROM_SKETCH_VALUES = new String[] {VALUE_FROM_SKETCH, VALUE_ENTER_MANUALLY};
  static final String[] SIDE_VALUES =
      new String[] {VALUE_NORTH, VALUE_SOUTH, VALUE_EAST, VALUE_WEST, VALUE_ANYSIDE};
  static final String[] SPHERE_VALUES = new String[] {VALUE_ALL, VALUE_SELECTED_EDGES, VALUE_SELECTED_NODES};
  
  
  
  /**
   * Set from getGraph at the start of each applySettings run, by initPortMaps or releasePortMaps.
   */
  private Graph graph;
  /**
   * Maps from edge to an EdgeFlags value, stored on the graph under the source and target
   * constraint keys; during a SELECTED_NODES run they temporarily hold CompositeMap wrappers
   * instead.
   */
  private ObjectMap sourcePorts; 
  private ObjectMap targetPorts;
  
  
  public PortConstraintsLayout() {
    super(KEY_PORT_CONSTRAINTS);
  }

  protected LayoutOptionSet createSettings() {
    LayoutOptionSet options = new LayoutOptionSet(this.getName());

    // 0. Method
    options.addChoice(KEY_CONFIGURATION_METHOD, FROM_SKETCH_VALUES, 0);
    // 1. 포트 방향
    ChoiceOption source = options.addChoice(KEY_SIDE_AT_SOURCE, SIDE_VALUES, 0);
    ChoiceOption target = options.addChoice(KEY_SIDE_AT_TARGET, SIDE_VALUES, 0);
    
    options.addBoolean(KEY_SOURCE_PORT_FIXED, false);
    options.addBoolean(KEY_TARGET_PORT_FIXED, false);
    
    // 2. 적용 범위(sphere of action)
    options.addChoice(KEY_SPHERE_OF_ACTION, SPHERE_VALUES, 0);
      
    // 4. 포트 제약은 모두 제거되었는가?
    options.addBoolean(KEY_REMOVE_ALL, false);

    // dependent constraints 생성기
    ConstraintBuilder builder = new ConstraintBuilder(options);

    // 7. 제약 트리거
    builder.addDependency(KEY_REMOVE_ALL, Boolean.FALSE, KEY_CONFIGURATION_METHOD);
      // ((~REMOVE_ALL) ∧ ENTER_MANUALLY) ==> (L0 ∧ L1)
      ConstraintRef notRemoveAll = builder.valueIs(KEY_REMOVE_ALL, Boolean.FALSE);
      // Side choices are enabled only when the method is ENTER_MANUALLY (index 1 of
      // FROM_SKETCH_VALUES) and REMOVE_ALL is off; with FROM_SKETCH the sides come from the
      // drawing instead.
      ConstraintRef notFromSketch = builder.valueIs(KEY_CONFIGURATION_METHOD, FROM_SKETCH_VALUES[1]).and(notRemoveAll);
      builder.enableWhen(notFromSketch, source);
      builder.enableWhen(notFromSketch, target);

    
    
    // 8. REMOVE_ALL이 false일 때만 나머지 옵션 활성화
    builder.addDependency(KEY_REMOVE_ALL, Boolean.FALSE, KEY_SPHERE_OF_ACTION);
    builder.addDependency(KEY_REMOVE_ALL, Boolean.FALSE, KEY_SOURCE_PORT_FIXED);
    builder.addDependency(KEY_REMOVE_ALL, Boolean.FALSE, KEY_TARGET_PORT_FIXED);

    return options;
  }

  protected void applySettings() {
    // Runs before the REMOVE_ALL check, so when no maps were attached yet they are created and
    // attached here and then removed again by releasePortMaps.
    initPortMaps();
    
    LayoutOptionSet options = this.getSettings();

    if (options.getBoolean(KEY_REMOVE_ALL)) {
      releasePortMaps();
      return;
    }

    // 1. 포트를 배정할 edge 찾기
    EdgeCursor edges = null;
    ObjectMap oldSourcePorts = null, oldTargetPorts = null;
    // Any value other than ALL or SELECTED_EDGES is handled as SELECTED_NODES.
    String value_sphere = options.getString(KEY_SPHERE_OF_ACTION);
    if (value_sphere.equals(VALUE_ALL)) {
      edges = this.graph.edges();
    } else if (value_sphere.equals(VALUE_SELECTED_EDGES)) {
      edges = this.graph.selectedEdges();
    } else {

      // The graph-attached maps are kept aside so the block after the assignment can put them
      // back; the CompositeMap wrappers built next are used only for this run.
      oldSourcePorts = sourcePorts;
      oldTargetPorts = targetPorts;
      // setting을 temp로 바꿈.
      sourcePorts = new CompositeMap(sourcePorts, Maps.forSource(GraphAccess.selectedNodes(graph)));
      targetPorts = new CompositeMap(targetPorts, Maps.forTarget(GraphAccess.selectedNodes(graph)));
      // With selected nodes all edges are walked, and every write goes through the CompositeMap
      // wrappers rather than the attached maps directly.
      edges = this.graph.edges();
    }

    String value_method = options.getString(KEY_CONFIGURATION_METHOD);
    boolean fixSource = options.getBoolean(KEY_SOURCE_PORT_FIXED);
    boolean fixTarget = options.getBoolean(KEY_TARGET_PORT_FIXED);
    if (value_method.equals(VALUE_FROM_SKETCH)){
      applyFixedPorts(graph, edges, sourcePorts, fixSource, targetPorts, fixTarget);
    } else {
      // Index 0 holds the source side and index 1 the target side; ANYSIDE or any unmatched string
      // becomes 0, so WEST at source and ANYSIDE at target give {EdgeFlags.WEST, 0}.
      byte[] sides = new byte[2];
      // parsing, sides에 bit로 기록.
      String[] sideKeys = new String[] {KEY_SIDE_AT_SOURCE, KEY_SIDE_AT_TARGET};
      for (int i=0; i< sides.length; i++) {
        String value = options.getString(sideKeys[i]);
        if (value.equals(VALUE_NORTH)) {
          sides[i] = EdgeFlags.NORTH;
        } else if (value.equals(VALUE_SOUTH)) {
          sides[i] = EdgeFlags.SOUTH;
        } else if (value.equals(VALUE_EAST)) {
          sides[i] = EdgeFlags.EAST;
        } else if (value.equals(VALUE_WEST)) {
          sides[i] = EdgeFlags.WEST;
        } else {
          sides[i] = (byte) 0;
        }
      }
      assignSidePorts(graph, edges, sourcePorts, sides[0], fixSource, targetPorts,
          sides[1], fixTarget);
    }
    
    // oldSourcePorts is non-null only after the SELECTED_NODES branch. Restoring puts the
    // graph-attached maps back into the fields.
    if (oldSourcePorts != null) {
      this.sourcePorts = oldSourcePorts;
      oldSourcePorts = null;
      this.targetPorts = oldTargetPorts;
      oldTargetPorts = null;
    }
  }

  /**
   * A missing attribute, or one that is not an ObjectMap, is replaced by a new map backed by a
   * WeakHashMap and attached to the graph, so later runs find and reuse it.
   */
  private void initPortMaps() {
    this.graph = this.getGraph();

    
    Attribute object = this.graph.getAttribute(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY);
    if (object == null || !(object instanceof ObjectMap)) {
      this.sourcePorts = MapFactory.createMap(new WeakHashMap());
      this.graph.setProperty(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, sourcePorts);
    } else {
      this.sourcePorts = (ObjectMap) object;
    }
    object = this.graph.getAttribute(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
    if (object == null || !(object instanceof ObjectMap)) {
      this.targetPorts = MapFactory.createMap(new WeakHashMap());
      this.graph.setProperty(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY, targetPorts);
    } else {
      this.targetPorts = (ObjectMap) object;
    }
  }

  /**
   * Detaches both maps from the graph and disposes them, leaving the fields null until the next
   * initPortMaps call.
   */
  private void releasePortMaps() {
    this.graph = this.getGraph();

    if (this.graph.getAttribute(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY) != null) {
      this.graph.removeProperty(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY);
    }
    if (this.graph.getAttribute(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY) != null) {
      this.graph.removeProperty(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
    }

    if (sourcePorts != null) {
      this.graph.disposeMap(sourcePorts);
      sourcePorts = null;
    }
    if (targetPorts != null) {
      this.graph.disposeMap(targetPorts);
      targetPorts= null;
    }
  }

  // 현재 배치(스케치)에 따라 포트 제약을 배정
  private void applyFixedPorts(GraphView graph, EdgeCursor edges, ObjectMap sourcePorts, boolean fixSource, ObjectMap targetPorts, boolean fixTarget) {
    // A new PortAssigner per call works from the current drawing of the given edges and writes
    // into the two maps, with the fixed flags passed through for each end.
    PortAssigner assigner = new PortAssigner();
    assigner.assign(graph, edges, sourcePorts, fixSource, targetPorts, fixTarget);
  }
  
  // 지정한 방향(bit)과 고정 여부로 각 edge의 포트 제약을 설정
  private void assignSidePorts(GraphView graph, EdgeCursor edges, ObjectMap sourcePorts, byte sourceSide, boolean fixSource, ObjectMap targetPorts, byte targetSide, boolean fixTarget) {
    
    // Advances the cursor to its end, so it cannot be reused afterwards; every edge gets a new
    // flag value at both ends, replacing any earlier constraint.
    for (; edges.isValid(); edges.next()) {
      Edge edge = edges.current();
      sourcePorts.set(edge, EdgeFlags.create(sourceSide, fixSource));
      targetPorts.set(edge, EdgeFlags.create(targetSide, fixTarget));
    }
  }

}
