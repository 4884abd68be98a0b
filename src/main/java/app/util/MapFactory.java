package app.util;

import app.graph.Node;
import app.graph.MapAttribute;
import app.graph.BoolAttribute;
import app.graph.Edge;
import app.graph.ObjectMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates {@link ObjectMap}s over a java.util.Map or over an array indexed by node or edge index.
 */
public class MapFactory {
  private MapFactory() {
  }

  public static ObjectMap createMap() {
    return createMap(new HashMap());
  }

  /** A map that keeps its values in the given map. */
  public static ObjectMap createMap(final Map map) {
    class MapObjectMap extends MapAttribute implements ObjectMap {
      MapObjectMap(Map values) {
        super(values);
      }

      public void set(Object key, Object value) {
        if (value == null) {
          map.remove(key);
        } else {
          map.put(key, value);
        }
      }

      public void setInt(Object key, int value) {
        map.put(key, Integer.valueOf(value));
      }

      public void setDouble(Object key, double value) {
        map.put(key, Double.valueOf(value));
      }

      public void setBool(Object key, boolean value) {
        map.put(key, Boolean.valueOf(value));
      }
    }
    return new MapObjectMap(map);
  }

  /**
   * A boolean map over nodes or edges that keeps the value of each at its index() in the array;
   * the array grows when an index lies beyond it.
   */
  public static ObjectMap createBooleanMap(final boolean[] data) {
    class BooleanArrayMap extends BoolAttribute implements ObjectMap {
      private boolean[] values = data;

      private int indexOf(Object key) {
        return key instanceof Node ? ((Node) key).index() : ((Edge) key).index();
      }

      public boolean getBool(Object key) {
        int i = indexOf(key);
        return i < values.length && values[i];
      }

      public void set(Object key, Object value) {
        setBool(key, value != null && ((Boolean) value).booleanValue());
      }

      public void setInt(Object key, int value) {
        setBool(key, value != 0);
      }

      public void setDouble(Object key, double value) {
        setBool(key, value != 0);
      }

      public void setBool(Object key, boolean value) {
        int i = indexOf(key);
        if (i >= values.length) {
          values = java.util.Arrays.copyOf(values, Math.max(i + 1, 2 * values.length));
        }
        values[i] = value;
      }
    }
    return new BooleanArrayMap();
  }
}
