/*
 * Shared machinery for graph import and export modules: a mode flag that starts as output, an
 * optional target URL, a lazily created serializer, and an ImageOptions object that image
 * subclasses fill from a LayoutOptionSet. Subclasses build their option sets with
 * defineImageOptions and defineTilingOptions. At run time they call configureFrom, which copies
 * the option values into imageOptions and binds the canvases, and then write. write takes the
 * module's URL, or else the graph's URL. In input mode it reads through the serializer; in output
 * mode it turns the URL into a file path, writes the graph there and marks it saved. Argument, IO
 * and out-of-memory failures go to ErrorReporter when reportable allows it.
 */
package app.io.format;

import app.layout2.AbstractModule;
import app.table.GraphCanvas;
import app.table.Graph;
import app.ui.OptionMeta;
import app.ui.ConstraintBuilder;
import app.ui.LayoutOptionSet;
import app.util.ErrorReporter;
import app.base.Stats;
import app.serializer.ImageOptions;
import app.serializer.Serializer;

import java.awt.RenderingHints;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public abstract class AbstractGraphFormat extends AbstractModule {

	/**
	 * File is written with {@link app.table.Graph} as input.
	 */

	public static final byte MODE_OUTPUT = 0;
	/**
	 * File is read as output for {@link app.table.Graph}.
	 */

	public static final byte MODE_INPUT = 1;
	//
	// option names
	//

	protected static final String VIEWPORT = "VIEWPORT";
	/**
	 * Choice option whose value is one of the three USE_* names below; applySizeOptions maps it
	 * onto an ImageOptions size mode.
	 */
	protected static final String SIZE = "SIZE";
	protected static final String USE_ORIGINAL_SIZE = "USE_ORIGINAL_SIZE";
	protected static final String USE_CUSTOM_WIDTH = "USE_CUSTOM_WIDTH";
	protected static final String USE_CUSTOM_HEIGHT = "USE_CUSTOM_HEIGHT";
	protected static final String CUSTOM_WIDTH = "CUSTOM_WIDTH";
	protected static final String CUSTOM_HEIGHT = "CUSTOM_HEIGHT";

	/**
	 * These integer, double and choice options are copied into imageOptions by applySizeOptions,
	 * with the scaling factor clamped there.
	 */
	protected static final String MARGIN = "MARGIN";
	protected static final String SCALING_FACTOR = "SCALING_FACTOR";
	protected static final String CLIP_REGION = "CLIP_REGION";
	protected static final String CLIP_VIEW = "CLIP_VIEW";
	protected static final String CLIP_GRAPH = "CLIP_GRAPH";

	//
	// tiling options shared by serializers involving tiling
	//

	protected static final String TILING = "TILING";
	/**
	 * Boolean switch that the other three tiling options depend on through ConstraintBuilder.
	 */
	protected static final String TILING_ACTIVE = "TILING_ACTIVE";
	protected static final String TILE_COLUMN_COUNT = "TILE_COLUMN_COUNT";
	protected static final String TILE_ROW_COUNT = "TILE_ROW_COUNT";
	protected static final String GENERATE_HTML_TABLE = "GENERATE_HTML_TABLE";

	public static int counter = 0;
	/**
	 * Holds MODE_OUTPUT or MODE_INPUT; write returns without reading or writing for any other
	 * value.
	 */
	private byte mode;
	/**
	 * Created on first use by getSerializer; setSerializer can replace it, for example with a
	 * tiling wrapper, and image subclasses put the original back after writing.
	 */
	private Serializer serializer;
	/**
	 * Its current values seed the option defaults in defineImageOptions, and applySizeOptions
	 * writes the chosen values back into it.
	 */
	protected ImageOptions imageOptions;

	/**
	 * When this is null, write falls back to the graph's own URL.
	 */
	private URL url;

	protected
	AbstractGraphFormat(final String name, final String label,
						final String category) {
		super(name, label, category);
		mode = MODE_OUTPUT;
		imageOptions = new ImageOptions();
	}

	protected
	AbstractGraphFormat(final String name) {
		super(name);
		mode = MODE_OUTPUT;
		imageOptions = new ImageOptions();
	}

	protected
	void setMode(final byte mode) {
		this.mode = mode;
	}

	protected
	void configureFrom(final GraphCanvas canvas,
					   final GraphCanvas sourceCanvas) {
		// Options are applied first; the bounds then come from the target canvas's world bounds,
		// and both canvases are recorded for the serializer.
		applySizeOptions();
		imageOptions.setBounds(canvas.getWorldBounds());
		imageOptions.setSourceCanvas(sourceCanvas);
		imageOptions.setTargetCanvas(canvas);

		copyRenderingHints(canvas, sourceCanvas);
	}

	protected
	void defineImageOptions(final LayoutOptionSet settings) {
		final int flags = counter;

		// The builder links options so that each dependent option is tied to a given value of its
		// controlling option.
		ConstraintBuilder mgr = new ConstraintBuilder(settings);
		//
		// size options
		//

		settings.addChoice(SIZE,
				   new String[] {USE_ORIGINAL_SIZE, USE_CUSTOM_WIDTH, USE_CUSTOM_HEIGHT},
				   imageOptions.getSizeMode());
		// The defaults are taken from imageOptions, so the dialog opens with the current values;
		// the minimum of 1 matches the clamping in applySizeOptions.
		settings.addInt(CUSTOM_WIDTH, imageOptions.getCustomWidth() ).setAttribute
				(OptionMeta.MINIMUM, new Integer(1));
		// CUSTOM_WIDTH is tied to SIZE having the value USE_CUSTOM_WIDTH, and CUSTOM_HEIGHT to
		// USE_CUSTOM_HEIGHT.
		mgr.addDependency(SIZE, USE_CUSTOM_WIDTH, CUSTOM_WIDTH);
		settings.addInt(CUSTOM_HEIGHT, imageOptions.getCustomHeight() )
				.setAttribute(OptionMeta.MINIMUM, new Integer(1));
		mgr.addDependency(SIZE, USE_CUSTOM_HEIGHT, CUSTOM_HEIGHT);

		//
		// other options
		//

		settings.addInt(MARGIN, imageOptions.getMargin());
		settings.addChoice(CLIP_REGION,
				   new String[] {CLIP_GRAPH, CLIP_VIEW},
				   imageOptions.getClipRegion());
		// Math.max in applySizeOptions repeats this lower bound, so a zero or negative factor
		// never reaches imageOptions.
		settings.addDouble(SCALING_FACTOR,  imageOptions.getScalingFactor())
				.setAttribute(OptionMeta.MINIMUM, new Double(1e-7));

		if ( flags != 0 ) {
			Stats.counter++;
		}
	}

	protected
	void defineTilingOptions(final LayoutOptionSet settings) {
		ConstraintBuilder manager = new ConstraintBuilder(settings);

		settings.addBoolean(TILING_ACTIVE, false);

		// Tiling defaults to a 2 by 2 grid; the counts may go as low as 0.
		settings.addInt(TILE_COLUMN_COUNT, 2)
				.setAttribute(OptionMeta.MINIMUM, new Integer(0));
		settings.addInt(TILE_ROW_COUNT, 2)
				.setAttribute(OptionMeta.MINIMUM, new Integer(0));
		settings.addBoolean(GENERATE_HTML_TABLE, false);

		//
		// set constraints
		//

		manager.addDependency(TILING_ACTIVE, Boolean.TRUE, TILE_COLUMN_COUNT);
		manager.addDependency(TILING_ACTIVE, Boolean.TRUE, TILE_ROW_COUNT);
		manager.addDependency(TILING_ACTIVE, Boolean.TRUE, GENERATE_HTML_TABLE);
	}

	protected
	void applySizeOptions() {
		final LayoutOptionSet settings = getSettings();

		// A SIZE value that matches none of the three names leaves the previous size mode
		// unchanged.
		if ( settings.getString(SIZE).equals(USE_ORIGINAL_SIZE) ) {
			imageOptions.setSizeMode(ImageOptions.SIZE_ORIGINAL);
		} else if ( settings.getString(SIZE).equals
					(USE_CUSTOM_WIDTH) ) {
			imageOptions.setSizeMode(ImageOptions.SIZE_CUSTOM_WIDTH );
		} else if ( settings.getString(SIZE).equals
					(USE_CUSTOM_HEIGHT) ) {
			imageOptions.setSizeMode(ImageOptions.SIZE_CUSTOM_HEIGHT );
		}
		// Out-of-range entries are clamped rather than rejected; for example, a custom width of 0
		// or -5 becomes 1.
		imageOptions.setCustomWidth( Math.max
				( settings.getInt(CUSTOM_WIDTH), 1) );
		imageOptions.setCustomHeight( Math.max
				( settings.getInt(CUSTOM_HEIGHT), 1) );
		imageOptions.setMargin( settings.getInt(MARGIN) );
		imageOptions.setScalingFactor( Math.max
				( settings.getDouble(SCALING_FACTOR), 1e-7) );
		// As with SIZE, an unrecognised clip value keeps the earlier clip region.
		if ( settings.getString(CLIP_REGION).equals(CLIP_GRAPH) ) {
			imageOptions.setClipRegion(ImageOptions.CLIP_GRAPH);
		} else if ( settings.getString(CLIP_REGION)
					.equals(CLIP_VIEW) ) {
			imageOptions.setClipRegion(ImageOptions.CLIP_VIEW);
		}
	}


	protected
	void copyRenderingHints(final GraphCanvas canvas,
							final GraphCanvas sourceCanvas) {
		// Only the fractional-metrics hint is carried over. It is copied when the source canvas
		// exists and has that hint set, and the target does not yet have its own value for it.
		if ( sourceCanvas != null ) {
			final RenderingHints.Key metricsKey = RenderingHints.KEY_FRACTIONALMETRICS;
			Object value = sourceCanvas.getRenderingHints().get
					( metricsKey );
			if ( value != null ) {
				RenderingHints h = canvas.getRenderingHints();
				if ( h.get(metricsKey) == null ) {
					h.put(metricsKey, value);
				}
			}
		}
	}

	/**
	 * Returns whether serializer writes to files or reads from files.
	 *
	 * @see #setMode(byte)
	 * @see #MODE_OUTPUT
	 * @see #MODE_INPUT
	 */

	public
	byte getMode() {
		return mode;
	}

	/**
	 * Specifies the URL that shall be written or read.
	 *
	 */
	public
	void setUrl(URL url) {
		this.url = url;
	}

	public
	URL getUrl() {
		return url;
	}

	protected
	abstract Serializer createSerializer();

	public
	Serializer getSerializer() {
		// Created once and then reused; after setSerializer(null), the next call creates a fresh
		// serializer.
		if ( serializer == null ) {
			serializer = createSerializer();
		}
		return serializer;
	}
	protected
	void setSerializer(Serializer serializer) {
		this.serializer = serializer;
	}

	protected
	void write() {
		try {
			Graph graph = getGraph();

			URL url = getUrl();
			// If both URLs are null, the IllegalStateException below is not one of the caught
			// types, so it propagates to the caller.
			if ( url == null ) {
				url = graph.getUrl();
			}
			if ( url == null ) {
				throw new IllegalStateException
						("No URL given");
			}

			// MODE_OUTPUT falls through to the writing block; MODE_INPUT reads the URL into the
			// current graph.
			switch ( getMode() ) {
				case MODE_OUTPUT:
					break;
				case MODE_INPUT:
					getSerializer().read( getGraph(), url);
					if ( counter != 0 ) {
						break;
					}
					return;
				default:
					return;
			}
			try {
				// A file URL is converted to a canonical path. If the URL is not a valid URI,
				// url.getFile() supplies the raw path instead. A URI that File rejects raises
				// IllegalArgumentException, which is reported by the handler below.
				File file = new File( new URI
						( url.toString() ) );
				String path = file.getCanonicalPath();
				getSerializer().writePath(getGraph(), path);
				// The graph is marked saved only after writePath returns without throwing.
				getGraph().markSaved();
			} catch ( URISyntaxException e ) {
				String path = url.getFile();
				getSerializer().writePath(getGraph(), path);
				getGraph().markSaved();
			}
		}
		catch ( IllegalArgumentException iae ) {
			// Failures are handed to ErrorReporter only when reportable accepts them; otherwise
			// they end here without being reported.
			if ( reportable(iae) ) {
				ErrorReporter.report(iae);
			}
		}
		catch (IOException ex) {
			if ( reportable(ex) ) {
				ErrorReporter.report(ex);
			}
		}	    catch ( OutOfMemoryError er ) {
			// Out-of-memory errors have their own reporting path.
			if ( reportable(er) ) {
				ErrorReporter.reportOutOfMemory(er);
			}
		}
	}

}
