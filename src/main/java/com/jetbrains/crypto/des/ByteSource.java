package com.jetbrains.crypto.des;

/**
 * A byte-string value (DesKey) made straight from its bytes, without key parts: the payload
 * that CipherBlockEncoder packs into its record.
 */
public class ByteSource extends DesKey {

  public ByteSource(byte[] bytes) {
    super((short)0, (short)0, bytes, 0);
  }
}
