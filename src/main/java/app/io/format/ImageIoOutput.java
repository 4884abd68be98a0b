/*
 * Exports the graph through a javax.imageio ImageWriter that is passed in, either by the caller or
 * by the suffix-specific subclasses, and wrapped in an ImageIoSerializer. Its options add
 * antialiasing and, when supportsTransparency returns true, a transparent-background choice. write
 * uses the same steps as the other image exports. A new canvas becomes the current view and gets
 * the source viewport and then the image options. Serializer flags, selection painting and tiling
 * follow, then the writes. Finally the original serializer and the source canvas are restored.
 */
package app.io.format;

import app.base.Stats;
import app.serializer.ImageIoSerializer;
import app.serializer.ImageSerializer;
import app.table.BackgroundRenderer;
import app.table.DefaultBackgroundRenderer;
import app.table.GraphCanvas;
import app.ui.LayoutOptionSet;

import java.awt.Color;
import java.util.Locale;

import javax.imageio.ImageWriter;

public
class ImageIoOutput extends AbstractPaintFormat {
	private static final String IMAGEIO_OUTPUT = "IMAGEIO_OUTPUT";
	private static final String ANTIALIASING = "ANTIALIASING";
	private static final String TRANSPARENT_BACKGROUND = "TRANSPARENT_BACKGROUND";
	private static final String IMAGE = "IMAGE";

	/**
	 * Shared by getLabel for the menu name and by createImageSerializer, which hands it to each
	 * new ImageIoSerializer.
	 */
	private final ImageWriter writer;

	public
	ImageIoOutput(ImageWriter writer) {
		super(IMAGEIO_OUTPUT);
		this.writer = writer;
	}

	/**
	 * The formats share one name; the menu tells them apart by the writer's file suffix, as in
	 * PNG_IMAGEIO_OUTPUT.
	 */
	public
	String getLabel() {
		// Only the writer's first suffix is used; Locale.ROOT keeps the upper-casing independent
		// of the default locale.
		return writer.getOriginatingProvider().getFileSuffixes()[0].toUpperCase(Locale.ROOT) + "_" + getName();
	}


	protected
	boolean supportsTransparency() {
		// Subclasses such as the PNG and GIF outputs return true; this drives both createSettings
		// and write.
		return false;
	}


	protected
	LayoutOptionSet createSettings() {
		LayoutOptionSet settings = new
				LayoutOptionSet(IMAGEIO_OUTPUT);

		settings.useSection(VIEWPORT);
		defineImageOptions(settings);

		settings.useSection(IMAGE);
		settings.addBoolean(ANTIALIASING, true);
		if ( supportsTransparency() ) {
			settings.addBoolean(TRANSPARENT_BACKGROUND, false);
		}

		defineSelectionOptions(settings);

		settings.useSection(TILING);
		defineTilingOptions(settings);

		return settings;
	}


	protected
	ImageSerializer createImageSerializer() {
		return new ImageIoSerializer(writer);
	}


	protected
	void write() {
		final int depth = counter;

		ImageIoSerializer serializer = ( ImageIoSerializer)
				getSerializer();
		GraphCanvas canvas =
				serializer.createCanvas( getGraph() );
		GraphCanvas sourceCanvas =
				getSourceCanvas();
		getGraph().setCurrentView(canvas);
		// The source's viewport goes first, so the image options applied by configureFrom win.
		canvas.setViewport( sourceCanvas.getViewport() );
		configureFrom(canvas, sourceCanvas);

		LayoutOptionSet settings = getSettings();
		serializer.setAntialiasing
				( settings.getBoolean(ANTIALIASING) );
		applySelectionPainting();
		applyTilingSettings();

		// The supportsTransparency check comes first, so TRANSPARENT_BACKGROUND is never read when
		// createSettings did not add it.
		boolean transparent =
				supportsTransparency() &&
						settings.getBoolean(TRANSPARENT_BACKGROUND);
		serializer.setTransparentBackground(transparent);

		BackgroundRenderer paint =
				sourceCanvas.getBackgroundRenderer();
		if (transparent) {
			// The export canvas gets its own renderer of fully transparent white (alpha 0) in
			// place of the source's background.
			DefaultBackgroundRenderer p = new DefaultBackgroundRenderer(canvas);
			p.setColor( new Color(255, 255,
					255, 0) );
			canvas.setBackgroundRenderer(p);
			super.write();
		}
		if ( !transparent || depth != 0 ) {
			// As in the opaque path of GifOutput, the source's DefaultBackgroundRenderer is lent
			// to the export canvas and then handed back to the source canvas.
			if ( paint instanceof DefaultBackgroundRenderer) {
				DefaultBackgroundRenderer p = (DefaultBackgroundRenderer) paint;
				p.setCanvas(canvas);
				canvas.setBackgroundRenderer(p);
				super.write();
				p.setCanvas(sourceCanvas);
				if ( depth != 0 ) {
					super.write();
				}
			}
			else {
				super.write();
			}
		}

		setSerializer(serializer);
		getGraph().setState(getGraph().getState());
		getGraph().setCurrentView(sourceCanvas);

		if (Stats.counter != 0) {
			counter = depth + 1;
		}
	}

}
