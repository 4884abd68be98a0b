/*
 * Paints the graph's current view into a BufferedImage and hands it to the subclass's write for
 * encoding. Painting copies the canvas's size, rendering hints and world transform, and draws the
 * background renderer only for an opaque image. Unless selection painting is on, every selection
 * flag is cleared first and the same items are selected again afterwards, even when painting
 * fails. opaquePainted serves formats that keep only fully transparent or fully opaque pixels.
 */
package app.serializer;

import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.table.LayoutEdge;
import app.table.Graph;
import app.table.GraphCanvas;
import app.table.Label;
import app.table.LayoutNode;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the graph as an image: the graph's current view (GraphCanvas) painted at its size, zoom
 * and view origin, with its background renderer unless the background is transparent. Without
 * selection painting, selected items are painted as unselected.
 */
public abstract class ImageSerializer extends Serializer {
    /**
     * False by default, so selected nodes, edges and labels are painted as unselected.
     */
    private boolean selectionPainting;
    private boolean antialiasing = true;
    /**
     * True picks an ARGB image and skips the background renderer, so unpainted pixels stay
     * transparent.
     */
    private boolean transparentBackground;

    /** A view of the graph to export through; the export sets it as the graph's current view. */
    public GraphCanvas createCanvas(Graph graph) {
        return new GraphCanvas(graph);
    }

    public void setSelectionPainting(boolean selectionPainting) {
        this.selectionPainting = selectionPainting;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public void setTransparentBackground(boolean transparentBackground) {
        this.transparentBackground = transparentBackground;
    }

    /**
     * Uses the graph's current view, not createCanvas; the zoom and size that view holds decide
     * the image.
     */
    public void write(Graph graph, OutputStream out) throws IOException {
        write(paint(graph.getCurrentView()), out);
    }

    /** Encodes the image in the format. */
    protected abstract void write(BufferedImage image, OutputStream out) throws IOException;

    /** Paints the canvas's graph as the canvas shows it into a new image of the canvas's size. */
    protected BufferedImage paint(GraphCanvas canvas) {
        // BufferedImage rejects a zero width or height, so an empty canvas still gives a 1 by 1
        // image.
        int width = Math.max(1, canvas.getWidth());
        int height = Math.max(1, canvas.getHeight());
        BufferedImage image = new BufferedImage(width, height,
                transparentBackground ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // Items are unselected before painting and collected so that the finally block restores
        // exactly them.
        List<Object> unselected = selectionPainting ? new ArrayList<>() : unselect(canvas.getGraph());
        try {
            if (!transparentBackground && canvas.getBackgroundRenderer() != null) {
                canvas.getBackgroundRenderer().paint(g, 0, 0, width, height);
            }
            // Canvas hints come first; the two antialiasing hints set next override whatever the
            // canvas gave for those keys.
            g.addRenderingHints(canvas.getRenderingHints());
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing
                    ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialiasing
                    ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            // Maps world coordinates to image pixels as the canvas does on screen; the background
            // was painted before this, in pixel space.
            g.transform(canvas.getWorldTransform());
            canvas.paintGraph(g);
        } finally {
            g.dispose();
            // Anything in the list that is neither a node nor an edge realizer is a label, since
            // unselect adds only those three kinds.
            for (Object item : unselected) {
                if (item instanceof LayoutNode) {
                    ((LayoutNode) item).setSelected(true);
                } else if (item instanceof LayoutEdge) {
                    ((LayoutEdge) item).setSelected(true);
                } else {
                    ((Label) item).setSelected(true);
                }
            }
        }
        return image;
    }

    /**
     * Makes every painted pixel (alpha above 0) of the image opaque, for formats that keep only
     * opaque pixels (GIF), so that antialiased edges and text stay.
     */
    protected static BufferedImage opaquePainted(BufferedImage image) {
        // Images without alpha, such as TYPE_INT_RGB, are already opaque and come back unchanged.
        if (!image.getColorModel().hasAlpha()) {
            return image;
        }
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                // The top byte is alpha: 0x40FF0000 becomes 0xFFFF0000, while a pixel with alpha 0
                // stays transparent; the image is changed in place and returned.
                if (argb >>> 24 != 0) {
                    image.setRGB(x, y, argb | 0xFF000000);
                }
            }
        }
        return image;
    }

    /** Unselects the selected node and edge realizers and labels; returns them. */
    private static List<Object> unselect(Graph graph) {
        List<Object> list = new ArrayList<>();
        for (NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
            LayoutNode node = graph.getLayoutNode(c.current());
            if (node.isSelected()) {
                node.setSelected(false);
                list.add(node);
            }
            // Labels are checked on every node, whether or not the node itself was selected.
            for (int i = 0; i < node.labelCount(); i++) {
                unselect(node.labelAt(i), list);
            }
        }
        for (EdgeCursor c = graph.edges(); c.isValid(); c.next()) {
            LayoutEdge edge = graph.edgeOf(c.current());
            if (edge.isSelected()) {
                edge.setSelected(false);
                list.add(edge);
            }
            for (int i = 0; i < edge.labelCount(); i++) {
                unselect(edge.labelAt(i), list);
            }
        }
        return list;
    }

    private static void unselect(Label label, List<Object> list) {
        if (label.isSelected()) {
            label.setSelected(false);
            list.add(label);
        }
    }
}
