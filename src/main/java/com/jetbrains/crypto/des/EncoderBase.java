package com.jetbrains.crypto.des;

/**
 * Base of the record builders (KeyedEncoder, ByteArrayEncoder, CipherBlockEncoder) and of the
 * values (BaseArray): each gives its value form through encodeChunk. flag() is a switch that
 * nothing sets and stays null; AbstractElementArray and DesKeyBase take their short paths
 * when it is set.
 */
public abstract class EncoderBase implements Cursor2 {
  private static String flag;

  public static String flag() {
    return flag;
  }
}
