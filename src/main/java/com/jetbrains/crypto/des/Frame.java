package com.jetbrains.crypto.des;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Concrete sequence value: the record that the encoders build from an Accumulator, written as a
 * constructed SEQUENCE (tag 0x30) of its elements' encodings.
 */
public class Frame extends AbstractElementArray {

  public Frame(short type, Accumulator elements, char subtype, int seq) {
    super((byte)type, elements, (long)subtype << 32 | seq & 0xffffffffL);
  }

  Frame(Cursor2[] elements, boolean copy) {
    super(elements, copy);
  }

  @Override
  int encodedLength() {
    int length = 0;
    for (Cursor2 element : this.elements) {
      length += element.encodeChunk('\0', 0L).encodedLength();
    }
    return 1 + Varint.sizeOf(length) + length;
  }

  @Override
  void writeTo(DataWriter writer, boolean withTag, short type, int seq, short subtype) throws IOException {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    DataWriter bodyWriter = new DataWriter(body);
    for (Cursor2 element : this.elements) {
      element.encodeChunk('\0', 0L).writeTo(bodyWriter, true, type, seq, subtype);
    }
    writer.write(withTag, 0x30, body.toByteArray());
  }
}
