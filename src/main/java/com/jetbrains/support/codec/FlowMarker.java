package com.jetbrains.support.codec;

/**
 * Marker that ArrayIterator reads as a flow check: it is set ("") on a normal run, and
 * the iterator walks its items only while it is set.
 */
public final class FlowMarker {
  private static String current = "";

  private FlowMarker() {
  }

  public static String current() {
    return current;
  }
}
