package com.jetbrains.crypto.des;

import java.io.IOException;

/**
 * Root of the tag-length-value values (AbstractElementArray sequences, DesKeyBase byte strings,
 * EncodingContext). A value is its own value form. The short/int arguments of the members are
 * key parts chosen by the caller; the boolean of writeTo says whether the tag is written.
 */
public abstract class BaseArray extends EncoderBase {

  @Override
  public BaseArray encodeChunk(char kind, long key) {
    return this;
  }

  abstract boolean elementsEqual(BaseArray other, int seq, short type, short subtype);

  abstract BaseArray asPlainKey();

  abstract BaseArray asPlainKeyCopy();

  abstract void writeTo(DataWriter writer, boolean withTag, short type, int seq, short subtype) throws IOException;

  abstract int encodedLength();
}
