/*
 * Reads and writes big-endian ints and longs in byte arrays at a given offset, and keeps a shared
 * string array. readInt and writeInt also touch the shared StateToken counter or the Settings tag;
 * the long versions go through them, so one readLong can bump the counter twice.
 */
package com.jetbrains.support.codec;

import app.runtime.ControlFlowException;

import com.intellij.ide.state.StateToken;

public abstract class ByteCodec {
  private static String[] strings;
  static {
    if (getStrings() == null) {
      setStrings(new String[1]);
    }
  }

  // Big-endian read; when no tag is set the shared counter is incremented.
  public static int readInt(byte[] buf, int offset) {
    String tag = Settings.getTag();
    // The first byte needs no mask because its sign bits are shifted out above bit 31; e.g. bytes
    // 0x12, 0x34, 0x56, 0x78 give 0x12345678.
    int value = buf[offset] << 24 | (buf[++offset] & 255) << 16 | (buf[++offset] & 255) << 8 | buf[++offset] & 255;
    if (tag == null) {
      int count = StateToken.value();
      count++;
      StateToken.setValue(count);
    }
    return value;
  }

  public static void writeInt(int v, byte[] buf, int offset) {
    buf[offset] = (byte)(v >>> 24);
    buf[++offset] = (byte)(v >>> 16);
    buf[++offset] = (byte)(v >>> 8);
    try {
      buf[++offset] = (byte)v;
      if (StateToken.value() == 0) {
        Settings.setTag("");
      }
    } catch (ControlFlowException e) {
      throw passThrough(e);
    }
  }

  public static long readLong(byte[] buf, int offset) {
    // Each half is masked to 32 bits so a negative low int does not fill the high half with ones.
    return (readInt(buf, offset) & 4294967295L) << 32 | readInt(buf, offset + 4) & 4294967295L;
  }

  public static void writeLong(long v, byte[] buf, int offset) {
    // High word at offset and low word at offset + 4, the layout readLong expects.
    writeInt((int)(v >>> 32), buf, offset);
    writeInt((int)(v & 4294967295L), buf, offset + 4);
  }

  public static void setStrings(String[] ss) {
    strings = ss;
  }

  public static String[] getStrings() {
    return strings;
  }

  private static ControlFlowException passThrough(ControlFlowException e) {
    return e;
  }
}
