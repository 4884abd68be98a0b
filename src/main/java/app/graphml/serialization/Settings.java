package app.graphml.serialization;

import app.geom.Point;

class Settings extends ValueSerializer<Point> {

    Settings() {
        super(Point.class, "Point", p -> p.x + "," + p.y, s -> new Point(numbers(s)[0], numbers(s)[1]));
    }
}
