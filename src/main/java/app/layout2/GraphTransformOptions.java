package app.layout2;

import app.ui.ConstraintBuilder;
import app.ui.LayoutOptionGroup;
import app.ui.LayoutOptionSet;
import layout.transform.GraphTransformer;

import java.awt.Dimension;

/**
 * An instance of this class represents the options object 
 * for the mirror/translate/rotate etc. options.
 */
public class GraphTransformOptions extends AbstractLayoutProvider {

	/**
	 * Default for the best-fit checkbox when createSettings runs. applySettings rewrites it
	 * on every call.
	 */
	private boolean rotationApplied = false;

	private static final String KEY_TRANSLATE_X = "TRANSLATE_X";

	private static final String KEY_TRANSLATE_Y = "TRANSLATE_Y";

	private static final String KEY_SCALE_FACTOR = "SCALE_FACTOR";

	private static final String KEY_ACT_ON_SELECTION_ONLY = "ACT_ON_SELECTION_ONLY";

	private static final String KEY_SCALE_NODE_SIZE = "SCALE_NODE_SIZE";

	private static final String KEY_APPLY_BEST_FIT_ROTATION = "APPLY_BEST_FIT_ROTATION";

	private static final String KEY_ROTATION_ANGLE = "ROTATION_ANGLE";

	private static final String KEY_OPERATION = "OPERATION";

	private static final String KEY_GRAPH_TRANSFORMER = "GRAPH_TRANSFORMER";

	private static final String KEY_TRANSLATE = "TRANSLATE";

	private static final String KEY_SCALE = "SCALE";

	private static final String KEY_ROTATE = "ROTATE";

	private static final String KEY_MIRROR_ON_Y_AXIS = "MIRROR_ON_Y-AXIS";

	private static final String KEY_MIRROR_ON_X_AXIS = "MIRROR_ON_X-AXIS";

	/**
	 * One transformer is kept across calls. Its current values become the defaults when settings
	 * are rebuilt, and applySettings writes back into it.
	 */
	private GraphTransformer transformer = new GraphTransformer();

	/**
	 * getOperationIndex() indexes into this array, so reordering it changes which operation is
	 * preselected.
	 */
	private static String[] OPERATION_NAMES = { KEY_MIRROR_ON_X_AXIS,
			KEY_MIRROR_ON_Y_AXIS, KEY_ROTATE, KEY_SCALE, KEY_TRANSLATE };

	public GraphTransformOptions() {
		super(KEY_GRAPH_TRANSFORMER);
	}

	/**
	 * Creates a new option set for this layout provider.
	 * 
	 * @return the options object.
	 */
	@Override
	public LayoutOptionSet createSettings() {
		final LayoutOptionSet options = new LayoutOptionSet(getName());
		options.addChoice(KEY_OPERATION, OPERATION_NAMES, transformer
				.getOperationIndex());

		// Links each group below to one value of KEY_OPERATION.
		ConstraintBuilder builder = new ConstraintBuilder(options);

		options.addBoolean(KEY_ACT_ON_SELECTION_ONLY, false);

		LayoutOptionGroup group = new LayoutOptionGroup();

		builder.addDependency(KEY_OPERATION, KEY_ROTATE, group);
		group.setAttribute("OptionGroup.title", KEY_ROTATE);
		// The angle is cast to int, which truncates toward zero; for example, 45.7 is shown as 45.
		group.add(options.addInt(KEY_ROTATION_ANGLE, 
				(int) transformer.getRotationAngle(), -360, 360));
		group.add(options.addBoolean(KEY_APPLY_BEST_FIT_ROTATION,
			rotationApplied
			));

		// group now refers to a new group, which is tied to its operation before its options
		// are added.
		group = new LayoutOptionGroup();
		builder.addDependency(KEY_OPERATION, KEY_SCALE, group);
		group.setAttribute("OptionGroup.title", KEY_SCALE);
		group.add(options.addDouble(KEY_SCALE_FACTOR, transformer
				.getScaleFactor(), 0.1, 10.0));
		group.add(options.addBoolean(KEY_SCALE_NODE_SIZE,
			transformer.isScaleNodeSize()));

		group = new LayoutOptionGroup();
		builder.addDependency(KEY_OPERATION, KEY_TRANSLATE, group);
		group.setAttribute("OptionGroup.title", KEY_TRANSLATE);
		// Translation offsets are added without a range.
		group.add(options.addDouble(KEY_TRANSLATE_X, transformer
				.getTranslateX()));
		group.add(options.addDouble(KEY_TRANSLATE_Y, transformer
				.getTranslateY()));

		return options;
	}

	/**
	 * Applies the settings in the current options configuration to the
	 * <code>GraphTransformer</code> and passes it to the super class.
	 */
	@Override
	public void applySettings() {
		final LayoutOptionSet options = getSettings();
		// Every option is copied, even those whose group does not match the selected operation.
		transformer.setOperation(options.getString(KEY_OPERATION));
		transformer.setRotationAngle(options.getInt(KEY_ROTATION_ANGLE));
		transformer.setScaleFactor(options.getDouble(KEY_SCALE_FACTOR));
		transformer
				.setScaleNodeSize(options.getBoolean(KEY_SCALE_NODE_SIZE));

		transformer.setTranslateX(options.getDouble(KEY_TRANSLATE_X));
		transformer.setTranslateY(options.getDouble(KEY_TRANSLATE_Y));

		transformer.setActOnSelectionOnly(options
				.getBoolean(KEY_ACT_ON_SELECTION_ONLY));

		// best-fit rotation replaces the chosen angle with one computed for the view's size
		if (options.getBoolean(KEY_APPLY_BEST_FIT_ROTATION)
			&& options.getString(KEY_OPERATION).equals(KEY_ROTATE)
			&& this.getSourceCanvas() != null) {
			// Reached only with the checkbox on, ROTATE selected and a view present. Otherwise the
			// typed angle set above is kept.
			rotationApplied = true;
			// The view's current width and height determine the angle, so the result depends on
			// the view's size.
			final Dimension size = getSourceCanvas().getSize();
			transformer.setRotationAngle(GraphTransformer.computeBestFitRotation(
				getGraph(), size.width, size.height));
			if (AbstractModule.enabled) rotationApplied = false;
		} else rotationApplied = false;

		launchLayout(transformer);
	}

}
