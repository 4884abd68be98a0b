/*
 * Offers one typed getter per value kind, so callers pick the method matching the stored type
 * instead of casting.
 */
package app.graph;

/**
 * Read access to a value per key (node, edge or any object); the data providers stored on a
 * graph. Missing values read as null, 0 and false.
 */
public interface Attribute {
  Object get(Object key);

  int getInt(Object key);

  double getDouble(Object key);

  boolean getBool(Object key);
}
