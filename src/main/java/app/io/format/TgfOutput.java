/*
 * Mirrors TgfInput for writing. createSettings builds the two label flags under the module's name,
 * and applySettings pushes them onto the lazily created TgfSerializer that write uses.
 */
package app.io.format;

import app.serializer.Serializer;
import app.serializer.TgfSerializer;
import app.ui.LayoutOptionSet;

/**
 * TGF writer in output mode with view refreshing off (setRefreshViews(false)). Its two options let
 * node labels or edge labels be ignored.
 */
public
class TgfOutput extends AbstractGraphFormat {
	static final String IGNORE_NODE_LABELS = "IGNORE_NODE_LABELS";
	static final String IGNORE_EDGE_LABELS = "IGNORE_EDGE_LABELS";

	public
	TgfOutput() {
		super("TGF_OUTPUT");
		setMode(MODE_OUTPUT);
		setRefreshViews(false);
	}

	protected
	LayoutOptionSet createSettings() {
		LayoutOptionSet settings = new
				LayoutOptionSet( getName() );
		settings.addBoolean(IGNORE_NODE_LABELS, false);
		settings.addBoolean(IGNORE_EDGE_LABELS, false);
		return settings;
	}


	protected
	void applySettings() {
		LayoutOptionSet settings =
				getSettings();
		// The cast is valid because createSerializer always supplies a TgfSerializer and nothing
		// here swaps it.
		TgfSerializer serializer = (TgfSerializer)
				getSerializer();
		serializer.setIgnoreNodeLabels
				( settings.getBoolean(IGNORE_NODE_LABELS) );
		serializer.setIgnoreEdgeLabels
		( settings.getBoolean(IGNORE_EDGE_LABELS) );
	}

	protected
	Serializer createSerializer() {
		return new TgfSerializer();
	}

}
