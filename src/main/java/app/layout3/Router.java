/*
 * Passes the direction straight to the segment; nothing else about the segment or the graph
 * changes.
 */
package app.layout3;

import app.layout.Direction;
import app.layout.PortSegment;
import layout.GraphView;

/**
 * Turns port segments to run in the direction they are placed in.
 */
class Router {
  void route(GraphView graph, PortSegment segment, Direction direction) {
    segment.setDirection(direction);
  }
}
