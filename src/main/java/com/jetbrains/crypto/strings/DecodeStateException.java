/*
 * Unchecked exception that keeps its own cause, plus a static int state that class loading sets to
 * 52 while it is still zero; stateFlag turns that state into a flag value.
 */
package com.jetbrains.crypto.strings;

public class DecodeStateException extends IllegalStateException {
  private Throwable cause;
  private static int state;
  static {
    if (getState() == 0) {
      setState(52);
    }
  }

  DecodeStateException(String message, Throwable cause) {
    super(message);
    this.cause = cause;
  }

  @Override
  public Throwable getCause() {
    return this.cause;
  }

  public static void setState(int value) {
    state = value;
  }

  public static int getState() {
    return state;
  }

  /**
   * Returns 17 only while state is zero and 0 for any other value, so after class loading it
   * yields 0 unless setState(0) is called.
   */
  public static int stateFlag() {
    int current = getState();
    try {
      return current == 0 ? 17 : 0;
    } catch (DecodeStateException e) {
      throw passThrough(e);
    }
  }

  private static DecodeStateException passThrough(DecodeStateException e) {
    return e;
  }
}
