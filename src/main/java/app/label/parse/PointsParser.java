/*
 * Builds a PointList from nested "point" elements: a plain AttributeParser registered under
 * "point" reads each one, and collectPoint appends its x and y as a Point.
 */
package app.label.parse;

import app.graph.PointList;
import app.geom.Point;

public class PointsParser extends AttributeParser {

    private PointList points;
    private AttributeParser pointParser = new AttributeParser();

    public PointsParser() {
        super();
        this.addSubParser("point", this.pointParser);
    }

    /**
     * Must run before collectPoint, since points starts out null.
     */
    public void resetPoints() {
        super.resetPoints();
        this.points = new PointList();
    }

    public void collectPoint(AttributeParser parser) {
        if (parser == this.pointParser) {
            this.points.add(new Point(
                    this.pointParser.getDouble("x"),
                    this.pointParser.getDouble("y")));
        }
    }

    public PointList getPoints() {
        return this.points;
    }

    public Object getPointsAsObject() {
        return this.points;
    }
}
