package com.jetbrains.crypto.des;

import app.table.ConstantTable2;

import java.io.IOException;

public class DesKey extends DesKeyBase {
  private static boolean initialized;
  private static final long KEY_SEED = ConstantTable2.open(4003630345068585106L, -1822463856320116598L, null).resolve(71137246399670L);

  public DesKey(short type, short subtype, byte[] keyBytes, int seq) {
    super((short)((int)(pack(type, subtype, seq) >>> 48)), pack(type, subtype, seq) << 16 >>> 16, keyBytes);
  }

  // Combines the parts into one value masked with the class seed
  private static long pack(short type, short subtype, int seq) {
    return ((long)type << 48 | (long)subtype << 48 >>> 16 | (long)seq << 32 >>> 32) ^ KEY_SEED ^ 0x73f6f9cbd974L;
  }

  @Override
  int encodedLength() {
    return 1 + Varint.sizeOf(this.keyBytes.length) + this.keyBytes.length;
  }

  @Override
  void writeTo(DataWriter writer, boolean flag, short type, int seq, short subtype) throws IOException {
    writer.write(flag, 4, this.keyBytes);
  }

  @Override
  BaseArray asPlainKey() {
    return this;
  }

  @Override
  BaseArray asPlainKeyCopy() {
    return this;
  }

  public static void setInitialized(boolean value) {
    initialized = value;
  }

  public static boolean isInitialized() {
    return initialized;
  }

  public static boolean isUninitialized() {
    return !isInitialized();
  }

  static {
    if (!isUninitialized()) {
      setInitialized(true);
    }

  }
}
