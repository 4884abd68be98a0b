/*
 * Exports the graph as GIF through GifSerializer. createSettings groups the viewport options, the
 * GIF options (transparent background and selection painting) and the tiling options into
 * sections. write creates a fresh canvas from the serializer and makes it the graph's current
 * view. It then applies the options and writes through the base class. Afterwards it restores the
 * original serializer and makes the source canvas the current view again.
 */
package app.io.format;

import app.serializer.GifSerializer;
import app.serializer.ImageSerializer;
import app.table.BackgroundRenderer;
import app.table.DefaultBackgroundRenderer;
import app.table.GraphCanvas;
import app.ui.LayoutOptionSet;

public
class GifOutput extends AbstractPaintFormat {
	private static final String GIF_OUTPUT = "GIF_OUTPUT";
	private static final String GIF = "GIF";
	private static final String TRANSPARENT_BACKGROUND = "TRANSPARENT_BACKGROUND";

	public GifOutput() {
		super(GIF_OUTPUT);
	}


	protected
	LayoutOptionSet createSettings() {
		LayoutOptionSet settings = new
				LayoutOptionSet(GIF_OUTPUT);

		settings.useSection(VIEWPORT);
		defineImageOptions(settings);

		settings.useSection(GIF);
		settings.addBoolean(TRANSPARENT_BACKGROUND, false);

		defineSelectionOptions(settings);

		settings.useSection(TILING);
		defineTilingOptions(settings);

		return settings;
	}


	protected
	ImageSerializer createImageSerializer() {
		return new GifSerializer();
	}


	protected void write() {
		// The cast holds because createImageSerializer returns a GifSerializer, and any tiling
		// wrapper from a previous export is removed at the end of write.
		GifSerializer serializer = (GifSerializer) getSerializer();
		GraphCanvas canvas =
				serializer.createCanvas( getGraph() );
		GraphCanvas sourceCanvas =
				getSourceCanvas();
		getGraph().setCurrentView(canvas);
		// The source's viewport goes first, so the image options applied by configureFrom win.
		canvas.setViewport( sourceCanvas.getViewport() );
		configureFrom(canvas, sourceCanvas);

		LayoutOptionSet settings = getSettings();
		boolean transparent = settings.getBoolean(TRANSPARENT_BACKGROUND);
		// The flag goes to the serializer; for a transparent export the source's background
		// renderer is not borrowed.
		serializer.setTransparentBackground(transparent);

		applySelectionPainting();
		applyTilingSettings();

		if (transparent) {
			super.write();
		} else {
			BackgroundRenderer paint =
					sourceCanvas.getBackgroundRenderer();
			// For an opaque export, a DefaultBackgroundRenderer from the source is lent to the
			// export canvas and pointed back at the source afterwards, so the on-screen view keeps
			// its background. Any other renderer type is not transferred.
			if ( paint instanceof DefaultBackgroundRenderer) {
				DefaultBackgroundRenderer p = (DefaultBackgroundRenderer) paint;
				p.setCanvas(canvas);
				canvas.setBackgroundRenderer(p);
				super.write();
				p.setCanvas(sourceCanvas);
				if ( counter != 0 ) {
					super.write();
				}
			}
			else {
				super.write();
			}
		}
		// Undoes any TilingSerializer swap, so the next export starts again from the plain
		// GifSerializer.
		setSerializer(serializer);
		getGraph().setState(getGraph().getState());
		// The source canvas is again the graph's current view, replacing the temporary export
		// canvas set at the start.
		getGraph().setCurrentView(sourceCanvas);
	}

}
