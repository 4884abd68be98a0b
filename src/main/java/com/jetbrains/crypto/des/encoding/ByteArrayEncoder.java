package com.jetbrains.crypto.des.encoding;

import com.intellij.ide.state.StateToken;
import com.jetbrains.support.codec.Settings;
import com.jetbrains.crypto.des.Accumulator;
import com.jetbrains.crypto.des.BaseArray;
import com.jetbrains.crypto.des.DesKey;
import com.jetbrains.crypto.des.EncoderBase;
import com.jetbrains.crypto.des.Frame;

public class ByteArrayEncoder extends EncoderBase {
  private byte[] bytes;
  private KeyedEncoder parent;
  private static String label;

  public ByteArrayEncoder(KeyedEncoder parent, byte[] bytes) {
    this.bytes = Settings.copy(bytes);
    this.parent = parent;
  }

  @Override
  public BaseArray encodeChunk(char kind, long key) {
    long packed = (long)kind << 48 | key << 16 >>> 16;
    long accumulatorKey = packed ^ 0x1a6b7638d7dL;
    long accumulatorSeed = accumulatorKey >>> 32;
    int accumulatorSalt = (int)(accumulatorKey << 32 >>> 32);
    long frameKey = packed ^ 0x659f73dcde0aL;
    int frameType = (int)(frameKey >>> 48);
    int frameSubtype = (int)(frameKey << 16 >>> 48);
    int frameSeq = (int)(frameKey << 32 >>> 32);
    long addKey = packed ^ 0x78a7ee317ad6L;
    int addSeq = (int)(addKey >>> 32);
    int addTag = (int)(addKey << 32 >>> 48);
    int addSalt = (int)(addKey << 48 >>> 48);
    long desKeyParams = packed ^ 0x2c7ede0b4af4L;
    int desKeyType = (int)(desKeyParams >>> 48);
    int desKeySubtype = (int)(desKeyParams << 16 >>> 48);
    int desKeySeq = (int)(desKeyParams << 32 >>> 32);
    Accumulator accumulator = new Accumulator(2, accumulatorSeed, accumulatorSalt);
    String currentLabel = getLabel();
    accumulator.add(addSeq, this.parent, (char)addTag, addSalt);
    accumulator.add(addSeq, new DesKey((short)desKeyType, (short)desKeySubtype, this.bytes, desKeySeq), (char)addTag, addSalt);
    Frame frame = new Frame((short)frameType, accumulator, (char)frameSubtype, frameSeq);
    if (currentLabel != null) {
      int value = StateToken.value();
      ++value;
      StateToken.setValue(value);
    }

    return frame;
  }

  public static void setLabel(String value) {
    label = value;
  }

  public static String getLabel() {
    return label;
  }

  static {
    if (getLabel() != null) {
      setLabel("");
    }

  }
}
