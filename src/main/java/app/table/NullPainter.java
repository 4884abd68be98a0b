/*
 * Painter that draws nothing and reports an empty rectangle with negative size as its bounds.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;

class NullPainter implements BoundedPainter
{
 public void paint( Graphics2D g )
 {
 }

 public Rectangle getBounds()
 {
  return new Rectangle( 0, 0, -1,
                        -1
                      );
 }

}
