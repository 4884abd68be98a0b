/*
 * Privileged lookup of one named property: it reads the map held by MethodInvoker.contextHolder
 * and falls back to system properties only when that holder has no map.
 */
package com.jetbrains.support.codec;

import app.runtime.ControlFlowException;

import java.security.PrivilegedAction;
import java.util.Map;

final class PropertyAction implements PrivilegedAction {
  final String propertyName;

  PropertyAction(String propertyName) {
    this.propertyName = propertyName;
  }

  public Object run() {
    String tag = Settings.getTag();
    Map thePropMap = (Map)MethodInvoker.contextHolder.get();

    try {
      // With no Settings tag the whole map, possibly null, is returned instead of a single value.
      if (tag == null) {
        return thePropMap;
      }

      if (thePropMap == null) {
        return System.getProperty(this.propertyName);
      }
    } catch (ControlFlowException e) {
      throw passThrough(e);
    }

    try {
      // When a map is present its value wins, even if null, and system properties are not
      // consulted.
      return thePropMap.get(this.propertyName);
    } catch (ControlFlowException e) {
      throw passThrough(e);
    }
  }

  private static ControlFlowException passThrough(ControlFlowException e) {
    return e;
  }
}
