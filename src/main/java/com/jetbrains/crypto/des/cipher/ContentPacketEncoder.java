package com.jetbrains.crypto.des.cipher;

import com.jetbrains.crypto.des.BaseArray;
import com.jetbrains.crypto.des.ByteSource;
import com.jetbrains.crypto.des.EncoderBase;

/**
 * One part of the owner's data (LicenseBase.firstPart/secondPart) as a byte-string element of
 * CipherBlockEncoder's record.
 */
class ContentPacketEncoder extends EncoderBase {
  private final byte[] content;

  ContentPacketEncoder(byte[] content) {
    this.content = content;
  }

  @Override
  public BaseArray encodeChunk(char kind, long key) {
    return new ByteSource(this.content);
  }
}
