/*
 * Exposes GRIP layout parameters as an editable option set and turns the chosen values into a
 * LayoutConfiguration that is passed to launchLayout. createSettings registers each option with a
 * default taken from a freshly built LayoutConfiguration, plus a minimum and maximum for the
 * integer options. applySettings reads the same keys back from getSettings, so any key it reads
 * must first be registered in createSettings.
 */
package app.layout2;

import app.ui.LayoutOptionSet;
import layout.LayoutAlgorithm;
import layout.grip.LayoutConfiguration;

public class GripLayoutOptions extends AbstractLayoutProvider {

	private static final String KEY_GRIP = "GRIP";

	private static final String KEY_ALLOW_MULTI_THREADING = "ALLOW_MULTI_THREADING";

	private static final String KEY_DETERMINISTIC_MODE = "DETERMINISTIC_MODE";

	private static final String KEY_SMART_INITIAL_PLACEMENT = "SMART_INITIAL_PLACEMENT";

	private static final String KEY_USE_NODE_SIZES = "USE_NODE_SIZES";

	private static final String KEY_INITIAL_TEMPERATURE = "INITIAL_TEMPERATURE";

	private static final String KEY_FINAL_ROUNDS = "FINAL_ROUNDS";

	private static final String KEY_INITIAL_ROUNDS = "INITIAL_ROUNDS";

	private static final String KEY_PREFERRED_EDGE_LENGTH = "PREFERRED_EDGE_LENGTH";

	public GripLayoutOptions() {
		super(KEY_GRIP);
	}

	/**
	 * Builds and returns option set with GRIP options
	 */
	@Override
	public LayoutOptionSet createSettings() {
		final LayoutOptionSet options = new LayoutOptionSet(getName());
		// Used only to supply starting values, so the form opens with whatever
		// LayoutConfiguration's constructor sets.
		final LayoutConfiguration defaultConfig = new LayoutConfiguration();

		options.addInt(KEY_PREFERRED_EDGE_LENGTH, defaultConfig
				.getPreferredEdgeLength(), 5, 300);
		options.addInt(KEY_INITIAL_ROUNDS, defaultConfig.getInitialRounds(),
				5, 50);
		// Zero is allowed here, unlike initial rounds, whose minimum is 5.
		options.addInt(KEY_FINAL_ROUNDS, defaultConfig.getFinalRounds(), 0,
				100);
		options.addInt(KEY_INITIAL_TEMPERATURE, defaultConfig
				.getInitialTemperature(), 5, 30);
		options.addBoolean(KEY_USE_NODE_SIZES, defaultConfig.isUseNodeSizes());
		options.addBoolean(KEY_DETERMINISTIC_MODE, defaultConfig
				.isDeterministicMode());
		// Multi-threading defaults to on, whatever the configuration's own default is.
		options.addBoolean(KEY_ALLOW_MULTI_THREADING, true);

		return options;
	}

	/**
	 * Applies the settings in the current options configuration by converting
	 * them into a <code>LayoutConfiguration</code> object and passing them
	 * to the super class.
	 */
	@Override
	public void applySettings() {
		final LayoutOptionSet options = getSettings();
		// A new configuration is built on each call, so any setting not assigned below keeps its
		// constructor default.
		final LayoutConfiguration config = new LayoutConfiguration();

		config.setPreferredEdgeLength(options
				.getInt(KEY_PREFERRED_EDGE_LENGTH));
		config.setInitialRounds(options.getInt(KEY_INITIAL_ROUNDS));
		config.setFinalRounds(options.getInt(KEY_FINAL_ROUNDS));
		config.setInitialTemperature(options.getInt(KEY_INITIAL_TEMPERATURE));
		// Smart initial placement is not offered as an option; it is set to true on every run.
		config.setSmartInitialPlacement(true);
		config.setUseNodeSizes(options.getBoolean(KEY_USE_NODE_SIZES));
		config.setDeterministicMode(options.getBoolean(KEY_DETERMINISTIC_MODE));
		config.setAllowMultiThreading(options
				.getBoolean(KEY_ALLOW_MULTI_THREADING));
		((LayoutAlgorithm) config.getAlgorithm())
				.setStyle((byte) 8);

		launchLayout(config);
	}

}
