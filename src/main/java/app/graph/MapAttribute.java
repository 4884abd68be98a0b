/*
 * Stores values per item in a plain map and reads them back typed; a key with no entry reads as
 * null, 0 or false instead of failing.
 */
package app.graph;

import java.util.HashMap;
import java.util.Map;

/**
 * What a layout assigns to each node or edge of a graph (for the table layout: the grid span a
 * node lies in), read back as an {@link Attribute}.
 */
public class MapAttribute implements Attribute {
  protected final Map map;

  public MapAttribute() {
    this(new HashMap());
  }

  /** Keeps the values in the given map. */
  protected MapAttribute(Map map) {
    this.map = map;
  }

  public void put(Object key, Object value) {
    map.put(key, value);
  }

  public Object get(Object key) {
    return map.get(key);
  }

  public int getInt(Object key) {
    Object v = map.get(key);
    // A stored value that is not a Number throws ClassCastException here, and a value that is not
    // a Boolean does the same in getBool.
    return v == null ? 0 : ((Number) v).intValue();
  }

  public double getDouble(Object key) {
    Object v = map.get(key);
    return v == null ? 0 : ((Number) v).doubleValue();
  }

  public boolean getBool(Object key) {
    Object v = map.get(key);
    return v != null && ((Boolean) v).booleanValue();
  }
}
