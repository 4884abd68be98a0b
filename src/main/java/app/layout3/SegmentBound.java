/*
 * Holds a segment bound: a type byte with one of the start, middle or end constants below, and its
 * from and to nodes.
 */
package app.layout3;

class SegmentBound {

  private final byte type;

  private final app.graph.Node from;
  private final app.graph.Node to;

  static final byte TYPE_START = 0;
  static final byte TYPE_MIDDLE = 1;
  static final byte TYPE_END = 2;

  public SegmentBound(byte type, app.graph.Node from, app.graph.Node to) {
    this.type = type;
    this.from = from;
    this.to = to;
  }

  public byte getType() {
    return type;
  }

  public app.graph.Node getFrom() {
    return this.from;
  }

  public app.graph.Node getTo() {
    return this.to;
  }
}
