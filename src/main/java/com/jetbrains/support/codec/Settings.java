package com.jetbrains.support.codec;

import java.util.Arrays;

/**
 * Byte-array helpers of the com/jetbrains classes (copy, hash, equality) and the shared tag
 * they read as a flow check. The tag is "" on a normal run (ByteCodec.writeInt keeps it so);
 * with no tag Flags.toChars and PropertyAction take their short paths.
 */
public class Settings {
  private static String tag = "";

  public static String getTag() {
    return tag;
  }

  public static void setTag(String value) {
    tag = value;
  }

  public static byte[] copy(byte[] data) {
    return data == null ? null : data.clone();
  }

  public static int hash(byte[] data) {
    return Arrays.hashCode(data);
  }

  public static boolean equal(byte[] a, byte[] b) {
    return Arrays.equals(a, b);
  }
}
