package com.jetbrains.crypto.des;

import java.io.IOException;

/**
 * Identifier of the context a record is built in (KeyedEncoder's first element; the
 * PRIMARY/FALLBACK contexts of CipherBlockEncoder). Its identifying value is one of the hidden
 * constants, so this one carries none: contexts are told apart by identity only and are written
 * as an identifier (tag 6) with no body.
 */
public class EncodingContext extends BaseArray {

  public boolean matches(byte flag, int seq, EncodingContext other, int salt) {
    return this == other;
  }

  @Override
  boolean elementsEqual(BaseArray other, int seq, short type, short subtype) {
    return this == other;
  }

  @Override
  BaseArray asPlainKey() {
    return this;
  }

  @Override
  BaseArray asPlainKeyCopy() {
    return this;
  }

  @Override
  void writeTo(DataWriter writer, boolean withTag, short type, int seq, short subtype) throws IOException {
    writer.write(withTag, 6, new byte[0]);
  }

  @Override
  int encodedLength() {
    return 2;
  }
}
