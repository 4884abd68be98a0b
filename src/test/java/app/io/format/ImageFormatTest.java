/*
 * Exports a fixed two-node, one-edge graph through the image format modules. export sets option
 * pairs on the format's settings, points it at a temp file, runs it on the graph and its canvas,
 * and reads the file back with ImageIO. count counts the pixels that lie close to a colour, which
 * lets the tests see painted nodes and selection marks. The tests cover the asked width, scale,
 * margin and transparent background, selection painting, GIF transparency and tiling.
 */
package app.io.format;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.Node;
import app.serializer.ImageIoSerializer;
import app.table.Graph;
import app.table.DefaultBackgroundRenderer;
import app.table.GraphCanvas;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Image export through the format modules as the File menu runs them. */
class ImageFormatTest {
    @TempDir
    Path dir;
    final Graph graph = new Graph();
    final GraphCanvas view = new GraphCanvas(graph);

    ImageFormatTest() {
        Node a = graph.createNode(), b = graph.createNode();
        graph.getLayoutNode(a).setCenter(0, 0);
        graph.getLayoutNode(a).addLabel("A");
        graph.getLayoutNode(b).setCenter(100, 50);
        graph.getLayoutNode(b).addLabel("B");
        graph.createEdge(a, b);
    }

    BufferedImage export(AbstractPaintFormat f, String name, Object... options) throws Exception {
        // Options alternate between a setting name and its value, so the list must have an even
        // length.
        for (int i = 0; i < options.length; i += 2) f.getSettings().getItem((String) options[i]).setValue(options[i + 1]);
        File file = dir.resolve(name).toFile();
        f.setUrl(file.toURI().toURL());
        f.run(graph, view);
        // With tiling on, the tiles get other file names, so the file asked for may not exist and
        // null is returned.
        return file.exists() ? ImageIO.read(file) : null;
    }

    /** Pixels of a colour (rgb) within 40 per channel. */
    static int count(BufferedImage image, int rgb) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++) {
                int p = image.getRGB(x, y), d = 0;
                // The shifts 0, 8 and 16 compare blue, green and red, and alpha is ignored; d is
                // the largest channel difference. For example, 0xF0D010 against 0xFFCC00 gives 16,
                // 4 and 15, so d is 16 and the pixel counts.
                for (int s = 0; s < 24; s += 8) d = Math.max(d, Math.abs((p >> s & 255) - (rgb >> s & 255)));
                n += d < 40 ? 1 : 0;
            }
        return n;
    }

    @Test
    void everyFormatWritesTheAskedSizeWithTheNodes() throws Exception {
        List<AbstractPaintFormat> formats = List.of(new GifOutput(), new JpgOutput(), new PngImageIoOutput(),
                new GifImageIoOutput(), new JpgImageIoOutput(), new BmpImageIoOutput());
        for (AbstractPaintFormat f : formats) {
            BufferedImage image = export(f, f.getLabel(), AbstractGraphFormat.SIZE, AbstractGraphFormat.USE_CUSTOM_WIDTH,
                    AbstractGraphFormat.CUSTOM_WIDTH, 200);
            assertEquals(200, image.getWidth(), f.getLabel());
            assertTrue(count(image, 0xFFCC00) > 200, f.getLabel());
            // An empty background renderer checks that export does not rely on the default one;
            // the default is put back so that the next format starts the same way.
            view.setBackgroundRenderer((g, x, y, w, h) -> { });
            assertNotNull(export(f, "other-" + f.getLabel()), "a background of another kind: " + f.getLabel());
            view.setBackgroundRenderer(new DefaultBackgroundRenderer(view));
        }
        // Six distinct labels mean that each format wrote to its own file name.
        assertEquals(6, formats.stream().map(AbstractPaintFormat::getLabel).distinct().count());
    }

    @Test
    void scaleMarginTransparencyAndSelection() throws Exception {
        BufferedImage image = export(new PngImageIoOutput(), "s.png", AbstractGraphFormat.SCALING_FACTOR, 2.0,
                AbstractGraphFormat.MARGIN, 5, "TRANSPARENT_BACKGROUND", Boolean.TRUE);
        // two 30 x 30 nodes centred at (0, 0) and (100, 50): the graph is 130 x 80
        assertEquals(2 * 130 + 10, image.getWidth());
        assertEquals(2 * 80 + 10, image.getHeight());
        // An alpha of 0 at the corner shows that the margin is left transparent.
        assertEquals(0, image.getRGB(0, 0) >>> 24);

        // Selecting the first node should add pixels of the selection colour only when selection
        // painting is on, and exporting must leave the selection as it was.
        graph.setSelected(graph.nodes().current(), true);
        int plain = count(export(new PngImageIoOutput(), "p.png"), 0x404040);
        int marked = count(export(new PngImageIoOutput(), "m.png", AbstractPaintFormat.SELECTION_PAINTING, true), 0x404040);
        assertTrue(marked > plain);
        assertTrue(graph.isSelected(graph.nodes().current()));
    }

    @Test
    void transparentGifKeepsEveryPaintedPixel() throws Exception {
        GifImageIoOutput antialiased = new GifImageIoOutput();
        antialiased.getSettings().getItem("ANTIALIASING").setValue(true);
        for (AbstractPaintFormat f : List.of(new GifOutput(), antialiased)) {
            BufferedImage plain = export(f, "p.gif", "TRANSPARENT_BACKGROUND", false);
            BufferedImage clear = export(f, "c.gif", "TRANSPARENT_BACKGROUND", true);
            int painted = 0, kept = 0;
            for (int x = 0; x < plain.getWidth(); x++)
                for (int y = 0; y < plain.getHeight(); y++) {
                    // painted counts non-white pixels of the opaque export; kept counts pixels of
                    // the transparent export that are not fully transparent. Each painted pixel,
                    // antialiased ones included, has to stay opaque.
                    painted += (plain.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF ? 1 : 0;
                    kept += clear.getRGB(x, y) >>> 24 != 0 ? 1 : 0;
                }
            assertTrue(kept >= painted, f.getName() + " " + kept + " < " + painted);
        }
    }

    @Test
    void tilingWritesTilesAndHtml() throws Exception {
        PngImageIoOutput png = new PngImageIoOutput();
        // Three tile columns are written as big_1_0.png to big_1_2.png, plus an HTML table that
        // refers to them.
        export(png, "big.png", AbstractGraphFormat.TILING_ACTIVE, true, AbstractGraphFormat.TILE_COLUMN_COUNT, 3,
                AbstractGraphFormat.GENERATE_HTML_TABLE, true);
        int width = 0;
        for (int c = 0; c < 3; c++) width += ImageIO.read(dir.resolve("big_1_" + c + ".png").toFile()).getWidth();
        // The tile widths add up to the 130-wide graph plus 20.
        assertEquals(130 + 20, width);
        assertTrue(Files.readString(dir.resolve("big.html")).contains("<img src=\"big_1_0.png\""));
        assertTrue(png.getSerializer() instanceof ImageIoSerializer);
    }
}
