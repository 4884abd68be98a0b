/*
 * Holds a polyline as an ordered list of bend points plus separate source and target end points,
 * all stored as Point values.
 */
package layout;

import app.geom.Point;

import java.util.ArrayList;

/**
 * 
 * Abstraction of a polyline.
 *
 */

public class Polyline implements PolylineModel {
  private ArrayList<Point> points;
  
  /**
   * End points start at Point.ORIGIN and live outside the bend list, so clearPoints leaves them
   * unchanged.
   */
  private Point sourcePoint = Point.ORIGIN; 
  private Point targetPoint = Point.ORIGIN;

  /**
   * Contructs an empty Polyline.
   */
  public Polyline() {
    points = new ArrayList<Point>(5);
  }

  /**
   * Contructs a Polyline based on a given abstract Polyline.
   */
  public Polyline( PolylineModel line) {
    this();
    // Adds the model's points in index order after this() has created the empty list.
    for (int i = 0; i < line.pointCount(); i++) {
      points.add( line.getPoint(i) );
    }
    sourcePoint = line.getSourcePoint();
    targetPoint = line.getTargetPoint();
  }

  public int pointCount(){ 
    return points.size();
  }

  public Point getPoint(int i){ 
    return points.get(i);
  }

  public void setPoint(int i, double x, double y){
    // Index must already exist (0 to pointCount()-1), otherwise ArrayList throws
    // IndexOutOfBoundsException.
    points.set(i, new Point(x,y) );
  }

  public void addPoint(double x, double y){
    points.add( new Point(x,y) );
  }

  public void clearPoints(){ points.clear(); }

  public Point getSourcePoint(){ return sourcePoint; }
  public Point getTargetPoint(){ return targetPoint; }

  public void setSourcePoint( Point s){ sourcePoint = s; }
  public void setTargetPoint( Point t){ targetPoint = t; }
}
