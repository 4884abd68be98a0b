/*
 * Defines a rendering-hint key that accepts only GraphicsContextValue instances as its values.
 */
package app.table;

import java.awt.RenderingHints;

class GraphicsContextKey extends RenderingHints.Key
{
  GraphicsContextKey() {
    super(6002);
  }

  public boolean isCompatibleValue( Object value ) {
    return value instanceof GraphicsContextValue;
  }

  public String toString(){
    return "Graphics context key";
  }
}
