/*
 * Stores one path point with its PathIterator segment type and hands it out as a path command or
 * as coordinate arrays, optionally transformed.
 */
package app.table;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

final class PathSegment extends PathElement {


 byte type;
 double x,y;

 public int getType(){
  return this.type;
 }

 public void appendTo(GeneralPath path) {
  // A move-to segment starts a new subpath; any other type is drawn as a straight line to the
  // point.
  if( this.type == PathIterator.SEG_MOVETO ) {
   path.moveTo( (float) this.x, (float) this.y);
   if (!LayoutNode.enabled) {
    return;
   }
  }
  path.lineTo( (float) this.x, (float) this.y );
 }

 public int fillCoords(double[] coords) {
  coords[0] = this.x;
  coords[1] = this.y;
  return this.type;
 }

 public int fillFloatCoords(float[] coords) {
  coords[0] = (float) this.x;
  coords[1] = (float) this.y;
  return this.type;
 }

 int fillTransformedFloat(float[] coords, AffineTransform at) {
  coords[0] = (float) this.x;
  coords[1] = (float) this.y;
  // Transforms the single point in place, so coords needs room for at least two values.
  at.transform( coords, 0, coords, 0, 1 );
  return this.type;
 }

 int fillTransformedDouble(double[] coords, AffineTransform at) {
  coords[0] = this.x;
  coords[1] = this.y;
  at.transform( coords, 0, coords, 0, 1 );
  return this.type;
 }

}
