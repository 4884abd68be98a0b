/*
 * Adds image-specific steps to AbstractGraphFormat: a selection-painting option, a non-interactive
 * target canvas and optional tiling. Subclasses create an ImageSerializer. When writing, they call
 * configureFrom, then applySelectionPainting, then applyTilingSettings. The last step may replace
 * the serializer with a TilingSerializer that wraps the image serializer.
 */
package app.io.format;

import app.serializer.ImageSerializer;
import app.serializer.Serializer;
import app.serializer.TilingSerializer;
import app.table.GraphCanvas;
import app.ui.LayoutOptionSet;

/**
 * Base for image exports. Both constructors force output mode and turn view refreshing off
 * (setRefreshViews(false)). createSerializer must yield an ImageSerializer.
 */
public abstract class AbstractPaintFormat extends AbstractGraphFormat {

	//
	// option names
	//

	protected static final String SELECTION_PAINTING = "SELECTION_PAINTING";

	protected
	AbstractPaintFormat(final String name, final String label,
						final String category) {
		super(name, label, category);
		setMode(MODE_OUTPUT);
		setRefreshViews(false);
	}

	protected
	AbstractPaintFormat(final String name) {
		super(name);
		setMode(MODE_OUTPUT);
		setRefreshViews(false);
	}

	protected
	void defineSelectionOptions(final LayoutOptionSet settings) {
		settings.addBoolean(SELECTION_PAINTING, false);
	}


	protected
	void configureFrom(final GraphCanvas canvas,
					   final GraphCanvas sourceCanvas) {
		// The export canvas is made non-interactive before the base class copies options and
		// bounds into it.
		canvas.setInteractive(false);
		super.configureFrom(canvas, sourceCanvas);
	}

	protected
	void applySelectionPainting() {
		LayoutOptionSet settings = getSettings();
		// Call this before applyTilingSettings; it expects the serializer to still be the
		// ImageSerializer from createImageSerializer, not the tiling wrapper.
		ImageSerializer paintSerializer = ( ImageSerializer)
				getSerializer();
		paintSerializer.
				setSelectionPainting(settings.getBoolean(SELECTION_PAINTING));
	}

	protected
	void applyTilingSettings() {
		final LayoutOptionSet settings = getSettings();
		if ( settings.getBoolean(TILING_ACTIVE) ) {
			// The current serializer is wrapped, and the tiling values are read once at this
			// point; later changes to the options do not reach this wrapper.
			TilingSerializer s = new TilingSerializer(getSerializer() );
			s.setTileColumnCount
					( settings.getInt(TILE_COLUMN_COUNT) );
			s.setTileRowCount
					( settings.getInt(TILE_ROW_COUNT) );
			s.setGenerateHtmlTable
					( settings.getBoolean(GENERATE_HTML_TABLE) );
			// This replacement lasts until the subclass calls setSerializer with its original
			// serializer after writing.
			setSerializer(s);
		}
	}

	protected
	Serializer createSerializer() {
		return createImageSerializer();
	}

	protected
	abstract ImageSerializer createImageSerializer();

}
