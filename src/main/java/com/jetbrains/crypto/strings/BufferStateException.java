package com.jetbrains.crypto.strings;

import com.intellij.ide.a.u;

public class BufferStateException extends IllegalStateException {
  private Throwable cause;
  private static u[] buffers;
  static {
    if (getBuffers() != null) {
      setBuffers(new u[4]);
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

  public static void setBuffers(u[] value) {
    buffers = value;
  }

  public static u[] getBuffers() {
    return buffers;
  }
}
