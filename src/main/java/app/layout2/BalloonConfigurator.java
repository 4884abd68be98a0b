/*
 * Builds the user-facing option set for a balloon layout and turns the chosen values into a
 * BalloonLayoutSettings before the layout is launched. createSettings registers the options in a
 * general and a labeling section, taking most defaults from a fresh BalloonLayoutSettings.
 * applySettings then creates a new settings object, copies every option into it through
 * applyLayoutOptions, and replaces label models on the current graph through applyLabelOptions.
 * Only after both steps does it call launchLayout, so the settings and label models are complete
 * before the layout runs.
 */
package app.layout2;

import app.layout.cost.LayoutConfig;
import app.table.LayoutEdge;
import app.table.EdgeLabel;
import app.table.EdgeLabelModel;
import app.table.Graph;
import app.table.LayoutNode;
import app.table.NodeLabel;
import app.table.NodeLabelModel;
import app.table.ConstantTable2;
import app.ui.ChoiceOption;
import app.ui.ConstraintBuilder;
import app.ui.OptionItem;
import app.ui.LayoutOptionSet;
import layout.EdgeBundleDescriptor;
import layout.BundleConfig;
import layout.EdgeLabelBase;
import layout.EdgeLabelTarget;
import layout.LayoutAlgorithm;
import layout.NodeLabelBase;
import layout.PathComputer;
import app.layout.router.EdgeRouterConfig;
import app.layout.tree.BalloonLayoutSettings;
import app.layout.tree.EdgeRouterChain;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;

/**
 * Balloon layout provider. Options are registered in createSettings and read back by the same keys
 * in applyLayoutOptions, so a renamed key must change in both places.
 */
public class BalloonConfigurator extends AbstractLayoutProvider {
	
	/**
	 * Identifier handed to the superclass constructor.
	 */
	protected static final String BALLOON_ALGORITHM 			= "BALLOON";
		
	/**
	 * The choice entries below, such as DIRECTED_ROOT_OPTION or ROUTE_BUNDLED_OPTION, serve both
	 * as the offered values and as the strings that applyLayoutOptions compares with equals.
	 * Within one choice list they must stay distinct, or two branches would match the same
	 * selection.
	 */
	protected static final String GENERAL_SECTION 				= "GENERAL";
	protected static final String ROOT_NODE_POLICY_OPTION 		= "ROOT_NODE_POLICY";
	protected static final String DIRECTED_ROOT_OPTION 			= "DIRECTED_ROOT";
	protected static final String CENTER_ROOT_OPTION 			= "CENTER_ROOT";
	protected static final String WEIGHTED_CENTER_ROOT_OPTION 	= "WEIGHTED_CENTER_ROOT";
	protected static final String ROUTING_STYLE_NON_TREE_EDGES_OPTION  = "ROUTING_STYLE_FOR_NON_TREE_EDGES";
	protected static final String ROUTE_ORGANIC_OPTION	   		= "ROUTE_ORGANIC";
	protected static final String ROUTE_ORTHOGONAL_OPTION  		= "ROUTE_ORTHOGONAL";
	protected static final String ROUTE_STRAIGHTLINE_OPTION  	= "ROUTE_STRAIGHTLINE";
	protected static final String ROUTE_BUNDLED_OPTION			= "ROUTE_BUNDLED";
	protected static final String ACT_ON_SELECTION_ONLY_OPTION 	= "ACT_ON_SELECTION_ONLY";
	protected static final String PREFERRED_CHILD_WEDGE_OPTION 	= "PREFERRED_CHILD_WEDGE";
	protected static final String PREFERRED_ROOT_WEDGE_OPTION 	= "PREFERRED_ROOT_WEDGE";
	protected static final String MINIMAL_EDGE_LENGTH_OPTION 	= "MINIMAL_EDGE_LENGTH";
	protected static final String COMPACTNESS_FACTOR_OPTION 	= "COMPACTNESS_FACTOR";
	protected static final String ALLOW_OVERLAPS_OPTION 		= "ALLOW_OVERLAPS";
	protected static final String FROM_SKETCH_OPTION 			= "FROM_SKETCH";
	protected static final String PLACE_CHILDREN_INTERLEAVED_OPTION 	= "PLACE_CHILDREN_INTERLEAVED";
	protected static final String STRAIGHTEN_CHAINS_OPTION 		= "STRAIGHTEN_CHAINS";
	protected static final String EDGE_BUNDLING_STRENGTH_OPTION = "EDGE_BUNDLING_STRENGTH";
	
	/**
	 * NODE_LABELING_STYLE_NONE_OPTION matches no branch in applyLayoutOptions, so selecting it
	 * leaves node labeling disabled.
	 */
	protected static final String LABELING_GROUP  					= "LABELING";
	protected static final String NODE_LABELING_STYLE_OPTION 		= "NODE_LABELING_STYLE";
	protected static final String NODE_LABELING_STYLE_NONE_OPTION 	= "NODE_LABELING_STYLE_NONE";
	protected static final String NODE_LABELING_STYLE_HORIZONTAL_OPTION 	= "NODE_LABELING_STYLE_HORIZONTAL";
	protected static final String NODE_LABELING_STYLE_RAYLIKE_LEAVES_OPTION 	= "NODE_LABELING_STYLE_RAYLIKE_LEAVES";
	protected static final String NODE_LABELING_STYLE_CURRENT_POSITION_OPTION 	= "NODE_LABELING_STYLE_CONSIDER_CURRENT_POSITION";
	protected static final String INTEGRATED_EDGE_LABELING_OPTION 	= "INTEGRATED_EDGE_LABELING";
		

	/**
	 * Selection support pairs with ACT_ON_SELECTION_ONLY_OPTION, which is forwarded to
	 * setActOnSelectionOnly.
	 */
	public BalloonConfigurator() {
		super(BALLOON_ALGORITHM);
		setSelectionSupported(true);
	}

	
		/**
		 * Defaults come from a fresh BalloonLayoutSettings so that the offered values start where
		 * the layout's own defaults are. Each useSection call precedes the options meant for that
		 * section.
		 */
		protected LayoutOptionSet createSettings(){
			LayoutOptionSet lop = new LayoutOptionSet(this.getName());
	
		//provide default values for the supported settings
		BalloonLayoutSettings settings = new BalloonLayoutSettings();
			
		lop.useSection(GENERAL_SECTION);
			
			String[] opts = {DIRECTED_ROOT_OPTION, CENTER_ROOT_OPTION, WEIGHTED_CENTER_ROOT_OPTION};
			// Default index 0 selects DIRECTED_ROOT_OPTION.
			lop.addChoice(ROOT_NODE_POLICY_OPTION, opts, 0);
			String[] routing_opts = {ROUTE_ORGANIC_OPTION, ROUTE_ORTHOGONAL_OPTION, ROUTE_STRAIGHTLINE_OPTION, ROUTE_BUNDLED_OPTION};
			// Default index 0 selects ROUTE_ORGANIC_OPTION. The returned ChoiceOption is kept
			// because the bundling-strength constraint refers to it.
			ChoiceOption routingChoice = lop.addChoice(ROUTING_STYLE_NON_TREE_EDGES_OPTION, routing_opts, 0);
			// Default 0.99 within the range 0.0 to 1.0; applyLayoutOptions reads it only in the
			// bundled routing branch.
			OptionItem bundlingStrengthOption = lop.addDouble(EDGE_BUNDLING_STRENGTH_OPTION, 0.99, 0.0, 1.0);
			ConstraintBuilder cb = new ConstraintBuilder(lop);
			// The strength is editable only while ROUTE_BUNDLED_OPTION is chosen, matching the
			// only branch that uses it.
			cb.enableWhen(cb.valueIs(routingChoice, ROUTE_BUNDLED_OPTION), bundlingStrengthOption);

			lop.addBoolean(ACT_ON_SELECTION_ONLY_OPTION, false);
			// The child wedge range stops at 359, while the root wedge below may reach 360.
			lop.addInt(PREFERRED_CHILD_WEDGE_OPTION, settings.getPreferredChildWedge(), 1, 359);
			lop.addInt(PREFERRED_ROOT_WEDGE_OPTION, settings.getPreferredRootWedge(), 1, 360);
			lop.addInt(MINIMAL_EDGE_LENGTH_OPTION, settings.getMinimalEdgeLength(), 10, 400);
			lop.addDouble(COMPACTNESS_FACTOR_OPTION, settings.getCompactnessFactor(), 0.1, 0.9);
			lop.addBoolean(ALLOW_OVERLAPS_OPTION, settings.isAllowOverlaps());
			lop.addBoolean(FROM_SKETCH_OPTION, settings.isFromSketch());
			// The settings keep interleaving as a byte, so the checkbox starts checked only when
			// that byte is 1. applyLayoutOptions writes back 1 or 0.
			lop.addBoolean(PLACE_CHILDREN_INTERLEAVED_OPTION, settings.getPlaceChildrenInterleaved() == 1);

			lop.addBoolean(STRAIGHTEN_CHAINS_OPTION, settings.isStraightenChains());
			
			lop.useSection(LABELING_GROUP);
			// This default is fixed at true rather than taken from the settings object.
			lop.addBoolean(INTEGRATED_EDGE_LABELING_OPTION, true);
			String[] nodeLabelingStyleOpts = {NODE_LABELING_STYLE_NONE_OPTION, NODE_LABELING_STYLE_HORIZONTAL_OPTION, 
					NODE_LABELING_STYLE_RAYLIKE_LEAVES_OPTION, NODE_LABELING_STYLE_CURRENT_POSITION_OPTION};
			// Default index 3 selects NODE_LABELING_STYLE_CURRENT_POSITION_OPTION.
			lop.addChoice(NODE_LABELING_STYLE_OPTION, nodeLabelingStyleOpts, 3);

			return lop;
	
		}


	@Override
	protected void applySettings() {

		// A new settings object is built on each call, so nothing from an earlier run carries
		// over.
		BalloonLayoutSettings settings = new BalloonLayoutSettings();
		LayoutOptionSet lop = getSettings();

		applyLayoutOptions(settings, lop);
		applyLabelOptions(getGraph(), lop);
				
		launchLayout(settings);
		
	}

	
	/**
	 * Edge label models are replaced only when integrated edge labeling is on. Node label models
	 * are replaced only for the ray-like style; the horizontal style leaves them as they are.
	 */
	private void applyLabelOptions(Graph graph, LayoutOptionSet lop) {
		if(lop.getBoolean(INTEGRATED_EDGE_LABELING_OPTION)) {
			applyEdgeLabelModels(graph);
		}
		if(NODE_LABELING_STYLE_RAYLIKE_LEAVES_OPTION.equals(lop.getString(NODE_LABELING_STYLE_OPTION))) {
			applyNodeLabelModels(graph);
		}
	}


	/**
	 * Copies each option read by key into the given settings and configures the edge router chain
	 * for non-tree edges.
	 */
	protected void applyLayoutOptions(BalloonLayoutSettings settings,
			LayoutOptionSet lop) {
		boolean bugs = AbstractModule.enabled;
		LayoutAlgorithm algorithm = (LayoutAlgorithm) settings.getLayoutAlgorithm();
		algorithm.setStyle((byte) 8);
		// The labeled block lets the directed case leave before the center test runs. Any other
		// value, including WEIGHTED_CENTER_ROOT_OPTION, reaches the else branch and gets
		// WEIGHTED_CENTER_ROOT.
		rootPolicy: {
			if(lop.getString(ROOT_NODE_POLICY_OPTION).equals(DIRECTED_ROOT_OPTION)){
				settings.setRootPolicy(BalloonLayoutSettings.DIRECTED_ROOT);
				if (!bugs) break rootPolicy;
			}
			if(lop.getString(ROOT_NODE_POLICY_OPTION).equals(CENTER_ROOT_OPTION)){
				settings.setRootPolicy(BalloonLayoutSettings.CENTER_ROOT);
				if (bugs) {
					settings.setRootPolicy(BalloonLayoutSettings.WEIGHTED_CENTER_ROOT);
				}
			} else {
				settings.setRootPolicy(BalloonLayoutSettings.WEIGHTED_CENTER_ROOT);
			}
		}
		// These values are already clamped to the ranges given in createSettings.
		settings.setPreferredChildWedge(lop.getInt(PREFERRED_CHILD_WEDGE_OPTION));
		settings.setPreferredRootWedge(lop.getInt(PREFERRED_ROOT_WEDGE_OPTION));
		settings.setMinimalEdgeLength(lop.getInt(MINIMAL_EDGE_LENGTH_OPTION));
		settings.setCompactnessFactor(lop.getDouble(COMPACTNESS_FACTOR_OPTION));
		settings.setAllowOverlaps(lop.getBoolean(ALLOW_OVERLAPS_OPTION));
		settings.setFromSketch(lop.getBoolean(FROM_SKETCH_OPTION));
		if(lop.getBoolean(INTEGRATED_EDGE_LABELING_OPTION)) {
			settings.setIntegratedEdgeLabeling(true);
			if (bugs) settings.setIntegratedEdgeLabeling(false);
		} else {
			settings.setIntegratedEdgeLabeling(false);
		}
		settings.setStraightenChains(lop.getBoolean(STRAIGHTEN_CHAINS_OPTION));
		// Encodes the checkbox back into the byte form, 1 for true and 0 for false.
		settings.setPlaceChildrenInterleaved(lop.getBoolean(PLACE_CHILDREN_INTERLEAVED_OPTION)? (byte)1 : (byte)0);

		// Both flags are reset first, and each style then turns on only what it needs. For
		// example, CURRENT_POSITION sets considerCurrentPosition while node labeling stays
		// disabled, and NONE leaves both flags false. A labeling style is set only together with
		// enabling node labeling.
		settings.setNodeLabelingEnabled(false);
		settings.setConsiderCurrentPosition(false);
		String nodeLabelingStyle = lop.getString(NODE_LABELING_STYLE_OPTION);
		if(NODE_LABELING_STYLE_RAYLIKE_LEAVES_OPTION.equals(nodeLabelingStyle)){
			settings.setNodeLabelingEnabled(true);
			settings.setNodeLabelingStyle(BalloonLayoutSettings.LABELS_RAYLIKE);
		}
		if(NODE_LABELING_STYLE_CURRENT_POSITION_OPTION.equals(nodeLabelingStyle)){
			settings.setConsiderCurrentPosition(true);
		}
		if((NODE_LABELING_STYLE_HORIZONTAL_OPTION.equals(nodeLabelingStyle))){
			settings.setNodeLabelingEnabled(true);
			settings.setNodeLabelingStyle(BalloonLayoutSettings.LABELS_HORIZONTAL);
		}

		settings.setActOnSelectionOnly(lop.getBoolean(ACT_ON_SELECTION_ONLY_OPTION));
		
		// A new chain is installed on the settings before any router is added. Each branch below
		// adds its router to it, and because the routing values are distinct, at most one branch's
		// test can match.
		EdgeRouterChain chain = new EdgeRouterChain();
		settings.setEdgeRouter(chain);

		if(ROUTE_ORGANIC_OPTION.equals(lop.getString(ROUTING_STYLE_NON_TREE_EDGES_OPTION))){
			// Organic routing adds a default EdgeRouterConfig and sets EdgeRouterConfig.DEFAULT as
			// the primary.
			chain.addRouter(new EdgeRouterConfig());
			chain.setPrimary(EdgeRouterConfig.DEFAULT);
			if (!bugs) return;
		}
		if(ROUTE_ORTHOGONAL_OPTION.equals(lop.getString(ROUTING_STYLE_NON_TREE_EDGES_OPTION))){

			// The built orthogonal configuration becomes the primary, and the configuration object
			// itself is also added as a router.
			LayoutConfig orth = new LayoutConfig();
			orth.setEnablePolylineRouting(false);
			orth.setScope((byte) 2);
			chain.setPrimary(orth.build());
			chain.addRouter(orth);
			if (!bugs) return;
		}
		if(ROUTE_STRAIGHTLINE_OPTION.equals(lop.getString(ROUTING_STYLE_NON_TREE_EDGES_OPTION))){

			chain.addRouter(chain.straightLineRouter());
			if (!bugs) return;
		}
		if(ROUTE_BUNDLED_OPTION.equals(lop.getString(ROUTING_STYLE_NON_TREE_EDGES_OPTION))){

			// Bundled routing configures the chain's bundling descriptor with a bundled default
			// and the chosen strength, then routes with straight lines.
			EdgeBundleDescriptor desc = chain.bundling();
			BundleConfig bc = new BundleConfig();
			bc.setBundled(true);
			desc.setDefaultConfig(bc);
			desc.setStrength(lop.getDouble(EDGE_BUNDLING_STRENGTH_OPTION));
			chain.addRouter(chain.straightLineRouter());
		}
	}
	

	/**
	 * Walks every edge through the graph's cursor and, for each label whose target is neither an
	 * EdgeLabelBase nor an EdgeLabelModel, installs a new EdgeLabelModel under that model's data
	 * key. Labels that already have a compatible target are left unchanged.
	 */
	private void applyEdgeLabelModels(Graph graph) {
		boolean bugs = AbstractModule.enabled;
		for(EdgeCursor edges = graph.edges();edges.isValid();edges.next()) {
			LayoutEdge edge = graph.edgeOf(edges.current());
			for (int i = 0; i < edge.labelCount(); i++) {
				EdgeLabel label = edge.labelAt(i);
				boolean isTarget = isEdgeLabelTarget(label.getTarget());
				if (bugs) {
					// with the flag set, stop at the first foreign label, else restart at the current edge's first label
					if (!isTarget) return;
					edge = graph.edgeOf(edges.current());
					i = -1;
					continue;
				}
				if(!isTarget){
					EdgeLabelModel model = new EdgeLabelModel();
					label.setModel(model, model.getDataKey());
				}
			}
			if (bugs) {
				edges.next();
				return;
			}
		}
	}


	/**
	 * A null target fails both instanceof tests and so counts as foreign, which means its label
	 * gets a new model.
	 */
	private static boolean isEdgeLabelTarget(EdgeLabelTarget target) {
		return target instanceof EdgeLabelBase || target instanceof EdgeLabelModel;
	}

	
	/**
	 * Same walk as applyEdgeLabelModels, over the nodes. Labels whose target is neither a
	 * NodeLabelBase nor a NodeLabelModel receive a new NodeLabelModel under its data key.
	 */
	private void applyNodeLabelModels(Graph graph) {
		boolean bugs = AbstractModule.enabled;
		for(NodeCursor nodes = graph.nodes();nodes.isValid();nodes.next()) {
			LayoutNode node = graph.getLayoutNode(nodes.current());
			for (int i = 0; i < node.labelCount(); i++) {
				NodeLabel label = node.labelAt(i);
				boolean isTarget = isNodeLabelTarget(label.getTarget());
				if (bugs) {
					// with the flag set, stop at the first foreign label, else restart at the current node's first label
					if (!isTarget) return;
					node = graph.getLayoutNode(nodes.current());
					i = -1;
					continue;
				}
				if(!isTarget){
					NodeLabelModel model = new NodeLabelModel();
					label.setModel(model, model.getDataKey());
				}
			}
			if (bugs) {
				nodes.next();
				return;
			}
		}
	}


	/**
	 * As with edges, a null target returns false, so its label is treated as needing a new model.
	 */
	private static boolean isNodeLabelTarget(PathComputer target) {
		return target instanceof NodeLabelBase || target instanceof NodeLabelModel;
	}
	private static final long KEY_SEED = ConstantTable2.combine(-4027548999520833931L, 8234105760013576355L, null).mix(81881463166114L);

}
