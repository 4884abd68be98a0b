/*
 * Exports the current view as a grid of tiles. For each tile it moves and shrinks the current
 * GraphCanvas to that tile and lets the wrapped serializer write the graph to the tile's path. The
 * canvas offset and size are put back afterwards, also when a tile write fails. An HTML page
 * joining the tiles is built on every run, but it is written only when enabled, after all tiles.
 */
package app.serializer;

import app.table.Graph;
import app.table.GraphCanvas;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Splits the image of the graph's current view into columns x rows tiles and writes each through
 * the wrapped serializer, to "name_row_column.ext" beside the given path. Optionally writes
 * "name.html" with a table that puts the tiles together again.
 */
public class TilingSerializer extends Serializer {
    private final Serializer serializer;
    private int columns = 2;
    private int rows = 2;
    private boolean htmlTable;

    public TilingSerializer(Serializer serializer) {
        this.serializer = serializer;
    }

    public void setTileColumnCount(int columns) {
        this.columns = columns;
    }

    public void setTileRowCount(int rows) {
        this.rows = rows;
    }

    public void setGenerateHtmlTable(boolean htmlTable) {
        this.htmlTable = htmlTable;
    }

    /** Without a path there are no tile names: the whole image goes to the stream. */
    public void write(Graph graph, OutputStream out) throws IOException {
        serializer.write(graph, out);
    }

    public void writePath(Graph graph, String path) throws IOException {
        GraphCanvas canvas = graph.getCurrentView();
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Point2D origin = canvas.getViewOrigin();
        double zoom = canvas.getZoom();
        // a count below 1 (the options admit 0) gives one tile in that direction
        int cols = Math.max(1, columns);
        int rowCount = Math.max(1, rows);
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A dot only at position 0, as in ".png", counts as no extension; "map.png" gives base
        // "map" and extension ".png".
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        StringBuilder html = new StringBuilder("<html>\n<body>\n<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
        try {
            for (int r = 0; r < rowCount; r++) {
                html.append("<tr>\n");
                // Integer division spreads the remainder over the later tiles: a height of 10 in 3
                // rows gives bounds 0, 3, 6, 10, so heights 3, 3 and 4, with no gap or overlap.
                int y0 = r * height / rowCount;
                int y1 = (r + 1) * height / rowCount;
                for (int c = 0; c < cols; c++) {
                    int x0 = c * width / cols;
                    int x1 = (c + 1) * width / cols;
                    String tile = base + "_" + r + "_" + c + ext;
                    // Pixel offsets are divided by the zoom to become view coordinates: at zoom 2,
                    // a tile starting 400 pixels right starts 200 units right of the saved origin.
                    canvas.setViewOffset(origin.getX() + x0 / zoom, origin.getY() + y0 / zoom);
                    // A view narrower than the tile count gives empty tiles: a width of 1 in 2
                    // columns makes tile 0 run from 0 to 0, and it is widened to 1.
                    canvas.setSize(Math.max(1, x1 - x0), Math.max(1, y1 - y0));
                    // Tiles go into the directory of the given path, whatever the working
                    // directory is.
                    serializer.writePath(graph, new File(file.getAbsoluteFile().getParentFile(), tile).getPath());
                    html.append("<td><img src=\"").append(tile).append("\" width=\"")
                            .append(Math.max(1, x1 - x0)).append("\" height=\"")
                            .append(Math.max(1, y1 - y0)).append("\"></td>\n");
                }
                html.append("</tr>\n");
            }
        } finally {
            // Puts back the view saved at the start, even after an exception.
            canvas.setViewOffset(origin.getX(), origin.getY());
            canvas.setSize(width, height);
        }
        html.append("</table>\n</body>\n</html>\n");
        if (htmlTable) {
            // The page sits beside the tiles and names them without a directory, so they must stay
            // together.
            File htmlFile = new File(file.getAbsoluteFile().getParentFile(), base + ".html");
            try (Writer w = new OutputStreamWriter(new FileOutputStream(htmlFile), StandardCharsets.UTF_8)) {
                w.write(html.toString());
            }
        }
    }
}
