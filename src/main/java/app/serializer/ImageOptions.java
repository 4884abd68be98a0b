/*
 * Holds export settings and turns them into a canvas zoom, view offset and pixel size in
 * setTargetCanvas, the only method that reads them. The region is the source view's viewport under
 * CLIP_VIEW when a source canvas is set, and the bounds otherwise. The zoom follows from the
 * scaling factor or from a custom width or height, and the margin is added in pixels on every side
 * of the scaled region.
 */
package app.serializer;

import app.table.GraphCanvas;

import java.awt.geom.Rectangle2D;

/**
 * What part of a graph an image shows and how large: the clip region (the whole graph or what the
 * source view shows), the size (original times the scaling factor, or a given width or height
 * with the other side in proportion) and a margin in pixels around it. Setting the target canvas
 * sizes, zooms and moves it so that it shows exactly the image.
 */
public class ImageOptions {
    /**
     * Size modes; any other value behaves like SIZE_ORIGINAL.
     */
    public static final int SIZE_ORIGINAL = 0;
    public static final int SIZE_CUSTOM_WIDTH = 1;
    public static final int SIZE_CUSTOM_HEIGHT = 2;

    /**
     * CLIP_VIEW without a source canvas falls back to the bounds.
     */
    public static final int CLIP_GRAPH = 0;
    public static final int CLIP_VIEW = 1;

    private int sizeMode = SIZE_ORIGINAL;
    private int customWidth = 500;
    private int customHeight = 500;
    private int margin = 10;
    private double scalingFactor = 1;
    private int clipRegion = CLIP_GRAPH;
    private Rectangle2D bounds;
    private GraphCanvas sourceCanvas;

    public ImageOptions() {
    }

    public int getSizeMode() {
        return sizeMode;
    }

    public void setSizeMode(int sizeMode) {
        this.sizeMode = sizeMode;
    }

    public int getCustomWidth() {
        return customWidth;
    }

    public void setCustomWidth(int customWidth) {
        this.customWidth = customWidth;
    }

    public int getCustomHeight() {
        return customHeight;
    }

    public void setCustomHeight(int customHeight) {
        this.customHeight = customHeight;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public double getScalingFactor() {
        return scalingFactor;
    }

    public void setScalingFactor(double scalingFactor) {
        this.scalingFactor = scalingFactor;
    }

    public int getClipRegion() {
        return clipRegion;
    }

    public void setClipRegion(int clipRegion) {
        this.clipRegion = clipRegion;
    }

    /** The world bounds of the graph, shown with CLIP_GRAPH; null for an empty graph. */
    public void setBounds(Rectangle2D bounds) {
        this.bounds = bounds;
    }

    /** The view whose visible part is shown with CLIP_VIEW. */
    public void setSourceCanvas(GraphCanvas sourceCanvas) {
        this.sourceCanvas = sourceCanvas;
    }

    /** Applies the options to the canvas that is painted into the image. */
    public void setTargetCanvas(GraphCanvas canvas) {
        boolean view = clipRegion == CLIP_VIEW && sourceCanvas != null;
        Rectangle2D region = view ? sourceCanvas.getViewport() : bounds;
        // An empty graph has null bounds; the empty rectangle then yields an image of just the
        // margins, 20 by 20 pixels with the default margin of 10.
        if (region == null) {
            region = new Rectangle2D.Double();
        }
        // Under CLIP_VIEW the source zoom is kept, so a factor of 1 reproduces the view at its
        // on-screen scale.
        double zoom = scalingFactor * (view ? sourceCanvas.getZoom() : 1);
        // Example: a 400 by 200 region with custom width 500 and margin 10 gets zoom (500 - 20) /
        // 400 = 1.2 and height ceil(200 * 1.2) + 20 = 260; a custom width not above twice the
        // margin keeps the scaled zoom but still sets the width.
        if (sizeMode == SIZE_CUSTOM_WIDTH && region.getWidth() > 0 && customWidth > 2 * margin) {
            zoom = (customWidth - 2 * margin) / region.getWidth();
        } else if (sizeMode == SIZE_CUSTOM_HEIGHT && region.getHeight() > 0 && customHeight > 2 * margin) {
            zoom = (customHeight - 2 * margin) / region.getHeight();
        }
        int width = sizeMode == SIZE_CUSTOM_WIDTH ? customWidth
                : (int) Math.ceil(region.getWidth() * zoom) + 2 * margin;
        int height = sizeMode == SIZE_CUSTOM_HEIGHT ? customHeight
                : (int) Math.ceil(region.getHeight() * zoom) + 2 * margin;
        canvas.setZoom(zoom);
        // Moving the origin up and left by margin / zoom world units leaves exactly margin pixels
        // before the region.
        canvas.setViewOffset(region.getX() - margin / zoom, region.getY() - margin / zoom);
        // Never below 1 pixel on either side.
        canvas.setSize(Math.max(1, width), Math.max(1, height));
    }
}
