package com.jetbrains.crypto.des.encoding;

import com.intellij.ide.state.StateToken;
import com.jetbrains.crypto.des.Accumulator;
import com.jetbrains.crypto.des.BaseArray;
import com.jetbrains.crypto.des.Cursor2;
import com.jetbrains.crypto.des.EncoderBase;
import com.jetbrains.crypto.des.EncodingContext;
import com.jetbrains.crypto.des.Frame;

public class KeyedEncoder extends EncoderBase {
  private EncodingContext context;
  private Cursor2 cursor;
  private static String label;

  public KeyedEncoder(EncodingContext context, Cursor2 cursor) {
    this.context = context;
    this.cursor = cursor;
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
    String currentLabel = ByteArrayEncoder.getLabel();
    Accumulator accumulator = new Accumulator(2, accumulatorSeed, accumulatorSalt);
    accumulator.add(addSeq, this.context, (char)addTag, addSalt);
    // The cursor is only added when no label is set
    if (currentLabel == null && key >= 0L && this.cursor != null) {
      accumulator.add(addSeq, this.cursor, (char)addTag, addSalt);
    }

    Frame frame = new Frame((short)frameType, accumulator, (char)frameSubtype, frameSeq);
    if (key >= 0L && StateToken.level() != 0) {
      ByteArrayEncoder.setLabel("");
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
    if (getLabel() == null) {
      setLabel("");
    }

  }
}
