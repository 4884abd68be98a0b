/*
 * Exports the graph as JPEG through JpgSerializer, with quality and antialiasing options added to
 * the viewport, selection and tiling options. JPEG has no transparency branch, so write always
 * borrows the source's DefaultBackgroundRenderer when there is one. It then restores the original
 * serializer and makes the source canvas the current view again, as the other image exports do.
 */
package app.io.format;

import app.serializer.ImageOptions;
import app.serializer.ImageSerializer;
import app.serializer.JpgSerializer;
import app.table.BackgroundRenderer;
import app.table.DefaultBackgroundRenderer;
import app.table.GraphCanvas;
import app.ui.LayoutOptionSet;

public
class JpgOutput extends AbstractPaintFormat {
	private static final String JPG_OUTPUT = "JPG_OUTPUT";
	private static final String JPG = "JPG";
	private static final String QUALITY = "QUALITY";
	private static final String ANTIALIASING = "ANTIALIASING";

	private ImageOptions jpgOptions = new ImageOptions();

   public JpgOutput() {
	 super(JPG_OUTPUT);
   }


   protected
   LayoutOptionSet createSettings() {
	 LayoutOptionSet settings = new
	                            LayoutOptionSet(JPG_OUTPUT);

	 settings.useSection(VIEWPORT);
	 defineImageOptions(settings);

	 settings.useSection(JPG);
	 // Integer quality option with a default of 75 and bounds of 1 and 100.
	 settings.addInt
					(QUALITY, 75, 1, 100);

	 settings.addBoolean(ANTIALIASING, true );

	 defineSelectionOptions(settings);

	 settings.useSection(TILING);
	 defineTilingOptions(settings);

	 return settings;
   }


   protected
   ImageSerializer createImageSerializer() {
	 return new JpgSerializer();
   }


   protected
   void write() {
	 // The cast holds because createImageSerializer returns a JpgSerializer, and the serializer is
	 // reset to it at the end of each write.
	 JpgSerializer serializer = (JpgSerializer)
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
	 // The percentage is scaled to a fraction; for example, 75 becomes 0.75f and 100 becomes 1.0f.
	 serializer.setQuality
	 ( 0.01f * settings.getInt(QUALITY) );
	 serializer.setAntialiasing
	 ( settings.getBoolean(ANTIALIASING) );

	 applySelectionPainting();
	 applyTilingSettings();

	 BackgroundRenderer paint =
	 sourceCanvas.getBackgroundRenderer();
	 // The source renderer is pointed at the export canvas for the write and then handed back, so
	 // the on-screen view keeps its background.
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

	 // Removes any TilingSerializer installed by applyTilingSettings.
	 setSerializer(serializer);
	 getGraph().setState(getGraph().getState());
	 getGraph().setCurrentView(sourceCanvas);
   }

}
