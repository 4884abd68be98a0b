package com.jetbrains.crypto.des;

/**
 * Size of a length field as DataWriter writes it: one byte below 128, else a count byte
 * followed by the length's big-endian bytes.
 */
public final class Varint {

  private Varint() {
  }

  public static int sizeOf(int length) {
    if (length < 128) {
      return 1;
    }
    int size = 1;
    for (int rest = length; rest != 0; rest >>>= 8) {
      size++;
    }
    return size;
  }
}
