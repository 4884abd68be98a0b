/*
 * Builds the user options for the shuffle layout and turns them into a configured layout run on
 * the current graph. createSettings takes its defaults from a fresh ShuffleLayoutAlgorithm.
 * applySettings reads the options back and stores the chosen distance for every node in a
 * temporary node map attached to the graph. It then configures a new algorithm, wraps it in a
 * ConstraintLayouter, launches it, and finally detaches and disposes of the map.
 */
package app.layout2;

import app.ui.LayoutOptionSet;
import layout.ProcessorList;
import layout.SelectionProcessor;
import layout.shuffle.ShuffleLayoutAlgorithm;

/**
 * Implementation of {@link AbstractLayoutProvider} for the
 * {@link layout.shuffle.ShuffleLayoutAlgorithm}.
 */
public class ShuffleLayouter extends AbstractLayoutProvider {
        
    private static final String shuffleLayoutName = "SHUFFLELAYOUT";
    private static final String nodeCenterMode = "NODE_CENTER";
    private static final String intersectionBoxMode = "INTERSECTION_BOX";
    private static final String horizontalOverlapCriterium = "HORIZONTAL_OVERLAP_CRITERIUM";
    private static final String shortestMoveMode = "SHORTEST_MOVE";
    private static final String minimalNodeDistanceKey = "MINIMAL_NODE_DISTANCE";
    private static final String moveBendsKey = "MOVE_BENDS";
    /**
     * Order matters: applySettings compares by index, mapping index 1 to criterium 0, index 2 to 1,
     * and any other value to 2; createSettings shows criterium c at index (c + 1) % 3.
     */
    final String[] criteriaValues ={shortestMoveMode, intersectionBoxMode, nodeCenterMode};

	public ShuffleLayouter() {
		super(shuffleLayoutName);
	}

	@Override
    public LayoutOptionSet createSettings() {
        final ShuffleLayoutAlgorithm layouter = new ShuffleLayoutAlgorithm();        
        final LayoutOptionSet opts = new LayoutOptionSet(this.getName());
        // The algorithm's default distance is truncated to an int, and the user may pick values
        // from 0 to 200.
        opts.addInt(minimalNodeDistanceKey, (int)layouter.getMinimalNodeDistance(),
                0, 200);
        opts.addChoice(horizontalOverlapCriterium,criteriaValues,(layouter.getHorizontalOverlapCriterium() + 1) % 3);  
        opts.addBoolean(moveBendsKey, true);

        return opts;
    }
    
    @Override
    protected void applySettings() {
    	final LayoutOptionSet opts = this.getSettings();
        final ShuffleLayoutAlgorithm layouter = new ShuffleLayoutAlgorithm();
        final app.graph.BaseGraph graph = this.getGraph();
        // The map is published as a graph property under the algorithm's key, so it must stay
        // attached until launchLayout returns.
        final app.graph.ObjectMap nodeDistances = graph.createNodeMap();
        graph.setProperty(ShuffleLayoutAlgorithm.MINIMAL_NODE_DISTANCE_KEY, nodeDistances);
        // The int option is widened to a double and copied to each node, so a choice of 20 gives
        // every node the value 20.0.
        double distance = opts.getInt(ShuffleLayouter.minimalNodeDistanceKey);
        app.graph.NodeCursor nodeIt;
        nodeIt = graph.nodes();
                while(nodeIt.isValid()) {
                	nodeDistances.setDouble(nodeIt.current(),distance);
                	nodeIt.next();
                }

        // The distance on the layouter itself is zeroed, which leaves the per-node map as the only
        // carrier of the user's value.
        layouter.setMinimalNodeDistance(0.000000d);
        layouter.setSimpleModeActive(false);
        layouter.setBarycenterModeActive(true);

        // set the selected criterium
        if (opts.getString(ShuffleLayouter.horizontalOverlapCriterium).equals(criteriaValues[1]))
            layouter.setHorizontalOverlapCriterium(ShuffleLayoutAlgorithm.INTERSECTION_BOX);
        else if (opts.getString(ShuffleLayouter.horizontalOverlapCriterium).equals(criteriaValues[2]))
            layouter.setHorizontalOverlapCriterium(ShuffleLayoutAlgorithm.NODE_CENTER);
        else
            layouter.setHorizontalOverlapCriterium(ShuffleLayoutAlgorithm.SHORTEST_MOVE);

        try {
        	final layout.shuffle.ConstraintLayouter realLayouter;
        	// With bends moved, a SelectionProcessor built with 1.0 runs ahead of the algorithm in
        	// one ProcessorList; otherwise the algorithm is passed alone.
        	if(opts.getBoolean(moveBendsKey)) {
        		final ProcessorList pre = new ProcessorList(new SelectionProcessor(1.0),layouter);
        		realLayouter = new layout.shuffle.ConstraintLayouter(pre);
        	} else {
        		realLayouter = new layout.shuffle.ConstraintLayouter(layouter);
        	}
        	this.launchLayout(realLayouter);
        } finally { // delete temporary radius data
            // This runs even when launchLayout throws, and it detaches the property before
            // disposing of the map it refers to.
            graph.removeProperty(ShuffleLayoutAlgorithm.MINIMAL_NODE_DISTANCE_KEY);
            graph.disposeMap(nodeDistances);
        }
    }
}
