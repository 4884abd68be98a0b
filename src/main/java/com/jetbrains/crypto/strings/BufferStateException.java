/*
 * Unchecked exception that keeps its own cause for getCause, alongside a static StateToken array
 * shared through a public getter and setter.
 */
package com.jetbrains.crypto.strings;

import com.intellij.ide.state.StateToken;

public class BufferStateException extends IllegalStateException {
  private Throwable cause;
  /**
   * Only replaced by the static block when an array is already set.
   */
  private static StateToken[] buffers;
  static {
    if (getBuffers() != null) {
      setBuffers(new StateToken[4]);
    }
  }

  BufferStateException(String message, Throwable cause) {
    super(message);
    this.cause = cause;
  }

  @Override
  public Throwable getCause() {
    return this.cause;
  }

  public static void setBuffers(StateToken[] value) {
    buffers = value;
  }

  public static StateToken[] getBuffers() {
    return buffers;
  }
}
