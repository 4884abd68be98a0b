/*
 * Wraps an edge map so that every read passes through unfiltered, while a write reaches the
 * wrapped map only for keys the filter accepts. Writes for other keys are dropped without notice,
 * so values outside the scope keep their old contents.
 */
package app.layout2;

import app.graph.Attribute;
import app.graph.ObjectMap;

/**
 * An edge map that reads from the given map and writes into it only for the edges the filter
 * accepts (getBool true), so a module changes only the edges in its scope.
 */
class CompositeMap implements ObjectMap {
  private final ObjectMap map;
  private final Attribute filter;

  CompositeMap(ObjectMap map, Attribute filter) {
    this.map = map;
    this.filter = filter;
  }

  public Object get(Object key) {
    // Reads ignore the filter, so unfiltered edges return whatever the wrapped map already holds.
    return map.get(key);
  }

  public int getInt(Object key) {
    return map.getInt(key);
  }

  public double getDouble(Object key) {
    return map.getDouble(key);
  }

  public boolean getBool(Object key) {
    return map.getBool(key);
  }

  public void set(Object key, Object value) {
    // When the filter rejects the key, the value is discarded and the wrapped map is left
    // untouched.
    if (filter.getBool(key)) {
      map.set(key, value);
    }
  }

  public void setInt(Object key, int value) {
    if (filter.getBool(key)) {
      map.setInt(key, value);
    }
  }

  public void setDouble(Object key, double value) {
    if (filter.getBool(key)) {
      map.setDouble(key, value);
    }
  }

  public void setBool(Object key, boolean value) {
    if (filter.getBool(key)) {
      map.setBool(key, value);
    }
  }
}
