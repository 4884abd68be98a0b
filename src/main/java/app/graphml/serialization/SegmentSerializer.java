/*
 * Writes a LineSegment as start x, start y, end x, end y separated by commas, and reads the first
 * four numbers back in that order.
 */
package app.graphml.serialization;

import app.geom.LineSegment;
import app.geom.Point;

class SegmentSerializer extends ValueSerializer<LineSegment> {

    SegmentSerializer() {
        super(LineSegment.class, "LineSegment",
            s -> s.getStart().x + "," + s.getStart().y + "," + s.getEnd().x + "," + s.getEnd().y,
            s -> new LineSegment(new Point(numbers(s)[0], numbers(s)[1]), new Point(numbers(s)[2], numbers(s)[3])));
    }
}
