/*
 * Exposes the radial layout's parameters as a sectioned option set and turns the chosen options
 * into a RadialSettings object that is handed to launchLayout. createSettings takes its initial
 * values from a default RadialSettings, converting the stored edge smoothness to a 1 to 10 scale.
 * It enables the smoothness and bundling-strength options only for the ARC and BUNDLES routing
 * choices. applyOptions maps each option string back to the matching RadialSettings constant,
 * falling back to DIRECTED centering and BFS layering for unmatched strings.
 */
package app.layout2;

import app.ui.ChoiceOption;
import app.ui.ConstraintBuilder;
import app.ui.OptionItem;
import app.ui.LayoutOptionSet;
import layout.BundleConfig;
import layout.EdgeBundleDescriptor;
import app.layout.radial.RadialSettings;

/**
 * 방사형 레이아웃을 수행합니다. 
 */
public class RadialLayout extends AbstractLayoutProvider {

    /**
     * Upper end of the 1 to 10 smoothness option and the base of the conversion between that scale
     * and the RadialSettings smoothness.
     */
    private static final int MAX_SMOOTHNESS = 10;
   
    
    /** 엣지 부드러움 옵션의 최소값 */
    private static final int MIN_SMOOTHNESS = 1;
    
    private static final int DEFAULT_EDGE_SIDE = 4;

    // algorithm name
    protected static final String LAYOUT_RADIAL = "RADIAL";
    
    
    /** mode settings. radial에 관한 전체 레이아웃 설정 */
    protected static final String LAYOUT_GENERAL = "GENERAL";

    
    /** layout option들 key string */
    protected static final String KEY_CENTER_STRATEGY = "CENTER_STRATEGY";
    protected static final String VALUE_CENTER_DIRECTED = "CENTER_DIRECTED";
    protected static final String VALUE_CENTER_CENTRAL = "CENTER_CENTRAL";
    protected static final String VALUE_CENTER_WEIGHTED_CENTRAL = "CENTER_WEIGHTED_CENTRAL";
    protected static final String VALUE_CENTER_SELECTED = "CENTER_SELECTED";

    protected static final String KEY_LAYERING_STRATEGY = "LAYERING_STRATEGY";
    protected static final String VALUE_LAYERING_BFS = "LAYERING_BFS";
    protected static final String VALUE_LAYERING_HIERARCHICAL = "LAYERING_HIERARCHICAL";
    protected static final String KEY_MINIMAL_LAYER_DISTANCE = "MINIMAL_LAYER_DISTANCE";
    protected static final String KEY_MINIMAL_NODE_DISTANCE = "MINIMAL_NODE_DISTANCE";
    protected static final String KEY_MAXIMAL_CHILD_SECTOR_SIZE = "MAXIMAL_CHILD_SECTOR_SIZE";

    // edge mode settings. 
    protected static final String KEY_EDGE_ROUTING_STRATEGY = "EDGE_ROUTING_STRATEGY";
    protected static final String VALUE_EDGE_POLYLINE = "EDGE_POLYLINE";
    protected static final String VALUE_EDGE_ARC = "EDGE_ARC";
    protected static final String VALUE_EDGE_BUNDLES = "EDGE_BUNDLES";
    protected static final String KEY_EDGE_SMOOTHNESS = "EDGE_SMOOTHNESS";

    // text mode settings
    protected static final String KEY_CONSIDER_NODE_LABELS = "CONSIDER_NODE_LABELS";

    /** 엣지를 번들링하는 강도. 디폴트는 0.99 */
    protected static final String KEY_EDGE_BUNDLING_STRENGTH = "EDGE_BUNDLING_STRENGTH"; 

    public RadialLayout() {
      super(LAYOUT_RADIAL);
    }


  protected LayoutOptionSet createSettings() {
    LayoutOptionSet options = new LayoutOptionSet(getName());
    ConstraintBuilder builder = new ConstraintBuilder(options);

    // Used only as a source of initial option values; applySettings builds its own instance.
    RadialSettings radialSettings = new RadialSettings();
    options.useSection(LAYOUT_GENERAL);
    // The initial index is the settings' center policy value, used directly as a position in this
    // array.
    options.addChoice(KEY_CENTER_STRATEGY, new String[] {VALUE_CENTER_DIRECTED, VALUE_CENTER_CENTRAL,
        VALUE_CENTER_WEIGHTED_CENTRAL, VALUE_CENTER_SELECTED}, radialSettings.getCenterNodesPolicy());
    
    // Only LAYERING_BFS maps to index 0; any other stored strategy starts as HIERARCHICAL.
    int initialLayeringStrategy = (radialSettings.getLayeringStrategy() == RadialSettings.LAYERING_BFS) ? 0 : 1;
    options.addChoice(KEY_LAYERING_STRATEGY, new String[] {VALUE_LAYERING_BFS, VALUE_LAYERING_HIERARCHICAL},
        initialLayeringStrategy);
    // Stored values are truncated to int; the last two arguments are the allowed range, 1 to 1000
    // here, 0 to 300 for node distance and 15 to 360 for the child sector.
    options.addInt(KEY_MINIMAL_LAYER_DISTANCE, (int) radialSettings.getMinimalLayerDistance(), 1, 1000);
    options.addInt(KEY_MINIMAL_NODE_DISTANCE, (int) radialSettings.getMinimalNodeDistance(), 0, 300);
    options.addInt(KEY_MAXIMAL_CHILD_SECTOR_SIZE, (int) radialSettings.getMaximalChildSectorAngle(), 15, 360);

    // 0. edge routing
    ChoiceOption routingChoice = options.addChoice(KEY_EDGE_ROUTING_STRATEGY, 
        new String[] {VALUE_EDGE_POLYLINE, VALUE_EDGE_ARC, VALUE_EDGE_BUNDLES}, 
        (radialSettings.getEdgeRoutingStrategy() == RadialSettings.EDGE_POLYLINE) ? 0 : 1);
    
    // 0, 1. 아크면 <smoothness>가 활성화됨
    OptionItem smoothness = options.addInt(KEY_EDGE_SMOOTHNESS, 
        (int) Math.min(MAX_SMOOTHNESS, (41.0 - radialSettings.getEdgeSmoothness()) / 4.0), MIN_SMOOTHNESS,
        MAX_SMOOTHNESS);
    // Initial smoothness is (41 - stored) / 4, capped at 10, so a stored 5 gives 9. The routing
    // choice starts at index 0 only for EDGE_POLYLINE and at index 1 otherwise.
    builder.enableWhen(builder.valueIs(routingChoice, VALUE_EDGE_ARC), smoothness); 

    // 0, 2. 번들면 <bundling>이 활성화됨
    OptionItem bundling_strength = options.addDouble(KEY_EDGE_BUNDLING_STRENGTH, 0.99, 0.0, 1.0);
    // Bundling strength, 0.0 to 1.0 with initial 0.99, is enabled only for EDGE_BUNDLES.
    builder.enableWhen(builder.valueIs(routingChoice, VALUE_EDGE_BUNDLES), bundling_strength); 

    options.addBoolean(KEY_CONSIDER_NODE_LABELS, radialSettings.isConsiderNodeLabels());

    return options;
  }

  /**
   * A fresh RadialSettings per run, so anything applyOptions does not set keeps that instance's
   * defaults.
   */
  protected void applySettings() {
    RadialSettings radialSettings = new RadialSettings();
    applyOptions(radialSettings, this.getSettings());
    this.launchLayout(radialSettings);
  }

  protected void applyOptions(RadialSettings algo, LayoutOptionSet options) {
    algo.setMinimalNodeDistance(options.getInt(KEY_MINIMAL_NODE_DISTANCE));

    // The BUNDLES branch never calls setEdgeRoutingStrategy; it turns bundling on in a new
    // BundleConfig set as the default and takes the strength from the option.
    if (options.getString(KEY_EDGE_ROUTING_STRATEGY).equals(VALUE_EDGE_POLYLINE)){
      algo.setEdgeRoutingStrategy(RadialSettings.EDGE_POLYLINE);
    } else if (options.getString(KEY_EDGE_ROUTING_STRATEGY).equals(VALUE_EDGE_ARC)){
      algo.setEdgeRoutingStrategy(RadialSettings.EDGE_ARC); 
    } else if (options.getString(KEY_EDGE_ROUTING_STRATEGY).equals(VALUE_EDGE_BUNDLES)){
      EdgeBundleDescriptor bundling = algo.getEdgeBundling();
      BundleConfig defaultConfig = new BundleConfig();
      defaultConfig.setBundled(true);
      bundling.setDefaultConfig(defaultConfig);
      
      
      bundling.setStrength(options.getDouble(KEY_EDGE_BUNDLING_STRENGTH));
    }


    // This is the inverse of the initial-value formula in createSettings: UI 10 gives 1 and UI 1
    // gives 37, and a stored 37 shows as (41-37)/4 = 1. It is applied for every routing strategy,
    // not just ARC.
    algo.setEdgeSmoothness(1 + (MAX_SMOOTHNESS - options.getInt(KEY_EDGE_SMOOTHNESS)) * 4); 

    algo.setMinimalLayerDistance(options.getInt(KEY_MINIMAL_LAYER_DISTANCE));


    algo.setMaximalChildSectorAngle(options.getInt( KEY_MAXIMAL_CHILD_SECTOR_SIZE));

    
    // An unmatched string, including VALUE_CENTER_DIRECTED, ends in CENTER_DIRECTED.
    if (options.getString(KEY_CENTER_STRATEGY).equals(VALUE_CENTER_CENTRAL)){
      algo.setCenterNodesPolicy(RadialSettings.CENTER_CENTRAL);
    } else if (options.getString(KEY_CENTER_STRATEGY).equals(VALUE_CENTER_WEIGHTED_CENTRAL)){
      algo.setCenterNodesPolicy(RadialSettings.CENTER_WEIGHTED_CENTRAL);
    } else if (options.getString(KEY_CENTER_STRATEGY).equals(VALUE_CENTER_SELECTED)){
      algo.setCenterNodesPolicy(RadialSettings.CENTER_SELECTED);
    } else {
      algo.setCenterNodesPolicy(RadialSettings.CENTER_DIRECTED);
    }
    
    
    // Any value other than LAYERING_HIERARCHICAL selects BFS.
    if (options.getString(KEY_LAYERING_STRATEGY).equals(VALUE_LAYERING_HIERARCHICAL)){
      algo.setLayeringStrategy(RadialSettings.LAYERING_HIERARCHICAL);
    } else {
      algo.setLayeringStrategy(RadialSettings.LAYERING_BFS); 
    }
    


    algo.setConsiderNodeLabels(options.getBoolean(KEY_CONSIDER_NODE_LABELS));
  }
}
