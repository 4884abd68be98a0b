/*
 * Derives the object, int and double reads from the subclass's getBool, so getDouble yields 1.0 or
 * 0.0 by way of getInt.
 */
package app.graph;

/**
 * An {@link Attribute} of booleans: get, getInt and getDouble read getBool (true as 1).
 */
public abstract class BoolAttribute implements Attribute {
  public Object get(Object key) {
    return Boolean.valueOf(getBool(key));
  }

  public int getInt(Object key) {
    return getBool(key) ? 1 : 0;
  }

  public double getDouble(Object key) {
    return getInt(key);
  }
}
