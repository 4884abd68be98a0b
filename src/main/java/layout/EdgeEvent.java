package layout;

import app.graph.Edge;

/**
 * The sweep line enters or leaves an edge.
 */
class EdgeEvent extends SweepEvent {
  final Edge edge;
  final boolean entering;

  EdgeEvent(int coordinate, Edge edge, boolean entering) {
    super(coordinate);
    this.edge = edge;
    this.entering = entering;
  }
}
