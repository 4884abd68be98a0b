/*
 * Three string constants used as graph data keys. Each value is the constant's qualified name, so
 * the keys stay distinct and compare equal by string value.
 */
package app.layout;

/**
 * Graph data keys of the port segments.
 */
public final class DataKey {
  /** Edge to its {@link PortSegment}[]: the segments at the ends of the edge. */
  public static final Object SEGMENTS = "app.layout.DataKey.SEGMENTS";

  /** Node to its {@link PortSegment}[]: the port boxes of the node, relative to its centre. */
  public static final Object SEGMENT_BOXES = "app.layout.DataKey.SEGMENT_BOXES";

  /** Edge to its own app.layout3.SegmentSettings; edges without one use the defaults. */
  public static final Object SEGMENT_SETTINGS = "app.layout.DataKey.SEGMENT_SETTINGS";

  private DataKey() {
  }
}
