package app.io.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.serializer.ImageIoSerializer;
import app.table.Graph;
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

    private final Graph graph = new Graph();
    private final GraphCanvas view = new GraphCanvas(graph);

    ImageFormatTest() {
        graph.createEdge(graph.createNode(0, 0, "A"), graph.createNode(100, 50, "B"));
    }

    private BufferedImage export(AbstractPaintFormat format, String name) throws Exception {
        File file = dir.resolve(name).toFile();
        format.setUrl(file.toURI().toURL());
        format.run(graph, view);
        return file.exists() ? ImageIO.read(file) : null;
    }

    /** Pixels close to the default node fill (255, 204, 0). */
    private static int nodePixels(BufferedImage image) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int rgb = image.getRGB(x, y);
                if ((rgb >> 16 & 0xFF) > 220 && Math.abs((rgb >> 8 & 0xFF) - 204) < 30 && (rgb & 0xFF) < 60) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    void everyFormatWritesTheAskedSize() throws Exception {
        List<AbstractPaintFormat> formats = List.of(new GifOutput(), new JpgOutput(), new PngImageIoOutput(),
                new GifImageIoOutput(), new JpgImageIoOutput(), new BmpImageIoOutput());
        for (AbstractPaintFormat f : formats) {
            f.getSettings().setValue(AbstractGraphFormat.SIZE, AbstractGraphFormat.USE_CUSTOM_WIDTH);
            f.getSettings().setValue(AbstractGraphFormat.CUSTOM_WIDTH, 200);
            BufferedImage image = export(f, f.getName() + ".img");
            assertEquals(200, image.getWidth(), f.getName());
            assertTrue(nodePixels(image) > 100, f.getName());
        }
        assertEquals(formats.size(), formats.stream().map(AbstractPaintFormat::getName).distinct().count());
    }

    @Test
    void originalSizeIsGraphTimesScalePlusMargin() throws Exception {
        PngImageIoOutput png = new PngImageIoOutput();
        png.getSettings().setValue(AbstractGraphFormat.SCALING_FACTOR, 2.0);
        png.getSettings().setValue(AbstractGraphFormat.MARGIN, 5);
        BufferedImage image = export(png, "scaled.png");
        // nodes 30 x 30 centred at (0, 0) and (100, 50): the graph is 130 x 80
        assertEquals(2 * 130 + 10, image.getWidth());
        assertEquals(2 * 80 + 10, image.getHeight());
    }

    @Test
    void transparentPngAndSelectionPainting() throws Exception {
        PngImageIoOutput png = new PngImageIoOutput();
        png.getSettings().setValue("TRANSPARENT_BACKGROUND", Boolean.TRUE);
        BufferedImage clear = export(png, "clear.png");
        assertEquals(0, clear.getRGB(0, 0) >>> 24);

        graph.setSelected(graph.nodes().current(), true);
        BufferedImage plain = export(new PngImageIoOutput(), "plain.png");
        PngImageIoOutput marked = new PngImageIoOutput();
        marked.getSettings().setValue(AbstractPaintFormat.SELECTION_PAINTING, Boolean.TRUE);
        BufferedImage withSelection = export(marked, "marked.png");
        assertNotEquals(countDark(plain), countDark(withSelection));
        assertTrue(graph.getLayoutNode(graph.nodes().current()).isSelected());
    }

    private static int countDark(BufferedImage image) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                n += (image.getRGB(x, y) & 0xFFFFFF) < 0x404040 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void tilingWritesTilesAndHtml() throws Exception {
        PngImageIoOutput png = new PngImageIoOutput();
        png.getSettings().setValue(AbstractGraphFormat.TILING_ACTIVE, Boolean.TRUE);
        png.getSettings().setValue(AbstractGraphFormat.TILE_COLUMN_COUNT, 3);
        png.getSettings().setValue(AbstractGraphFormat.GENERATE_HTML_TABLE, Boolean.TRUE);
        export(png, "big.png");
        int width = 0;
        for (int c = 0; c < 3; c++) {
            width += ImageIO.read(dir.resolve("big_0_" + c + ".png").toFile()).getWidth();
        }
        assertEquals(130 + 20, width);
        assertTrue(Files.exists(dir.resolve("big_1_2.png")));
        String html = Files.readString(dir.resolve("big.html"));
        assertTrue(html.contains("<img src=\"big_1_0.png\""), html);
        assertTrue(png.getSerializer() instanceof ImageIoSerializer);
    }

    @Test
    void failedWriteRemovesTilingWrapper() {
        JpgOutput jpg = new JpgOutput();
        jpg.getSettings().setValue(AbstractGraphFormat.TILING_ACTIVE, Boolean.TRUE);
        // no URL: the write throws
        assertThrows(IllegalStateException.class, () -> jpg.run(graph, view));
        assertTrue(jpg.getSerializer() instanceof app.serializer.JpgSerializer);
        assertEquals(view, graph.getCurrentView());
    }
}
