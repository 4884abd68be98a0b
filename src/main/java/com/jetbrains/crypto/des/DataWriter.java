package com.jetbrains.crypto.des;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output of BaseArray.writeTo: writes one tag-length-value item (definite length, long form
 * from 128 bytes on; see Varint.sizeOf).
 */
public class DataWriter {
  private final OutputStream out;

  public DataWriter(OutputStream out) {
    this.out = out;
  }

  void write(boolean withTag, int tag, byte[] data) throws IOException {
    if (withTag) {
      this.out.write(tag);
    }
    int length = data.length;
    if (length < 128) {
      this.out.write(length);
    } else {
      int size = Varint.sizeOf(length) - 1;
      this.out.write(0x80 | size);
      for (int shift = (size - 1) * 8; shift >= 0; shift -= 8) {
        this.out.write(length >>> shift);
      }
    }
    this.out.write(data);
  }
}
