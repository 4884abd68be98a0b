package layout;

import app.graph.Element2;

/**
 * The sweep line enters or leaves an edge.
 */
class EdgeEvent extends SweepEvent {
  final Element2 edge;
  final boolean entering;

  EdgeEvent(int coordinate, Element2 edge, boolean entering) {
    super(coordinate);
    this.edge = edge;
    this.entering = entering;
  }
}
