// Stand-in (stubs/): replaces the IDE platform class of this name, which cannot be had here; only the members the com/jetbrains files call.
package com.intellij.ide.state;

/**
 * Shared int state that the com/jetbrains classes read and bump as opaque flow checks:
 * value()/setValue(int) is a counter; level() is a switch that nothing sets and stays 0
 * (CipherBlockEncoder and KeyedEncoder change their path when it is not 0).
 */
public class StateToken {
  private static int value;
  private static int level;

  public static int level() {
    return level;
  }

  public static int value() {
    return value;
  }

  public static void setValue(int newValue) {
    value = newValue;
  }
}
