/*
 * Three operations on a port, each taking the port as its first argument: two hit tests and
 * painting.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * The look and hit tests of a port.
 */
public interface Configurable {
    boolean containsPoint(NodePort port, double x, double y);

    void paintPort(NodePort port, Graphics2D g);

    boolean intersects(NodePort port, double x, double y, double w, double h, Point2D hit);
}
