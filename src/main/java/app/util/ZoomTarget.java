package app.util;

/**
 * Something that can be zoomed in and out by a factor.
 */
public interface ZoomTarget {
    void zoomIn(double factor);

    void zoomOut(double factor);
}
