/*
 * Writes a Point as x,y text and reads the first two numbers back.
 */
package app.graphml.serialization;

import app.geom.Point;

class PointSerializer extends ValueSerializer<Point> {

    PointSerializer() {
        super(Point.class, "Point", p -> p.x + "," + p.y, s -> new Point(numbers(s)[0], numbers(s)[1]));
    }
}
