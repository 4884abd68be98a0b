package app.graph;

/**
 * A writable {@link Attribute}: a node map or an edge map.
 */
public interface ObjectMap extends Attribute {
  void set(Object key, Object value);

  void setInt(Object key, int value);

  void setDouble(Object key, double value);

  void setBool(Object key, boolean value);
}
