/*
 * Declares what a layout strategy supplies: slopes between points along an edge, the list of
 * ranges and the range an edge belongs to, creation and testing of ranges over a y interval, and
 * the start and end points of layout entries in a graph view.
 */
package app.layout3;

import layout.GraphView;

import java.util.List;

interface LayoutStrategy {
  public static final double EPSILON = (0.01);

  double computeSlope(app.geom.Point source, app.geom.Point target,
      app.graph.Edge edge);

  List getAllRanges();

  app.graph.Node getRangeOf(app.graph.Edge edge);

  app.geom.Point getStartPoint(GraphView graph,
      LayoutEntry entry);

  app.geom.Point getEndPoint(GraphView graph,
      LayoutEntry entry);

  List createRanges(double startY, double endY, double height);

  List createRangesWithSettings(double startY, double endY,
      double height, SegmentSettings settings);

  boolean hasRange(double startY, double endY,
      SegmentSettings settings);

  List createRangesFor(app.graph.Edge edge,
      double startY, double endY);
}
