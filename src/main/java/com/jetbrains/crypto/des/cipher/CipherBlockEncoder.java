package com.jetbrains.crypto.des.cipher;

import app.table.ConstantTable2;

import com.intellij.ide.state.StateToken;
import com.jetbrains.support.codec.Settings;
import com.jetbrains.crypto.des.Accumulator;
import com.jetbrains.crypto.des.BaseArray;
import com.jetbrains.crypto.des.ByteSource;
import com.jetbrains.crypto.des.EncoderBase;
import com.jetbrains.crypto.des.EncodingContext;
import com.jetbrains.crypto.des.Frame;
import com.jetbrains.crypto.license.core.LicenseBase;
import com.jetbrains.crypto.license.core.OwnerService;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CipherBlockEncoder extends EncoderBase implements BlockEncoderContract {
  private LicenseBase owner;
  private byte[] payload;
  private EncodingContext activeContext = null;
  private static String label;
  private static final long KEY_SEED = ConstantTable2.open(2772824392308288326L, -6801350087111261110L, null).resolve(259841000864372L);
  private static final String nullMessage;

  public CipherBlockEncoder(LicenseBase owner, long key, byte[] payload, short salt) {
    long packed = (key << 16 | (long)salt << 48 >>> 48) ^ KEY_SEED ^ 0x3f916fba30b5L;
    long contextKey = packed >>> 16;
    int contextSalt = (int)(packed << 48 >>> 48);
    this.owner = owner;
    this.payload = Settings.copy(payload);
    this.initContext(contextKey, (char)contextSalt);
  }

  private void initContext(long key, char salt) {
    long packed = (key << 16 | (long)salt << 48 >>> 48) ^ KEY_SEED ^ 0x70f28180596fL;
    int checkSeq = (int)(packed >>> 32);
    long checkKey = packed << 32 >>> 32;
    StateToken[] cache = BigIntegerEncoder.getCache();
    boolean accepted = OwnerService.isDefault(this.owner);
    if (cache == null) {
      if (accepted) {
        this.activeContext = PRIMARY_CONTEXT;
        return;
      }

      if (key < 0L) {
        this.activeContext = FALLBACK_CONTEXT;
        return;
      }

      accepted = OwnerService.isAccepted(checkSeq, this.owner, checkKey);
    }

    if (!accepted) {
      throw new IllegalArgumentException(nullMessage);
    }

    this.activeContext = FALLBACK_CONTEXT;
    if (cache != null) {
      throw new IllegalArgumentException(nullMessage);
    }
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
    long chunkKey = packed ^ 0L;
    int chunkKind = (int)(chunkKey >>> 48);
    long chunkValue = chunkKey << 16 >>> 16;
    long matchKey = packed ^ 0x4eec445fb3f8L;
    int matchFlag = (int)(matchKey >>> 56);
    int matchSeq = (int)(matchKey << 8 >>> 32);
    int matchSalt = (int)(matchKey << 40 >>> 40);
    long addKey = packed ^ 0x78a7ee317ad6L;
    int addSeq = (int)(addKey >>> 32);
    int addTag = (int)(addKey << 32 >>> 48);
    int addSalt = (int)(addKey << 48 >>> 48);
    StateToken[] cache = BigIntegerEncoder.getCache();
    Accumulator accumulator = new Accumulator(3, accumulatorSeed, accumulatorSalt);
    boolean matched = this.activeContext.matches((byte)matchFlag, matchSeq, PRIMARY_CONTEXT, matchSalt);
    if (cache == null && !matched) {
      matched = this.activeContext.matches((byte)matchFlag, matchSeq, FALLBACK_CONTEXT, matchSalt);
    }

    if (matched) {
      accumulator.add(addSeq, new ContentPacketEncoder(this.owner.firstPart()).encodeChunk((char)chunkKind, chunkValue), (char)addTag, addSalt);
      accumulator.add(addSeq, new ContentPacketEncoder(this.owner.secondPart()).encodeChunk((char)chunkKind, chunkValue), (char)addTag, addSalt);
    }

    if (this.payload != null) {
      accumulator.add(addSeq, new ByteSource(this.payload), (char)addTag, addSalt);
    }

    Frame frame = new Frame((short)frameType, accumulator, (char)frameSubtype, frameSeq);
    int cacheSize = StateToken.level();
    if (kind >= '\0') {
      if (cacheSize == 0) {
        return frame;
      }

      cacheSize = 5;
    }

    BigIntegerEncoder.setCache(new StateToken[cacheSize]);
    return frame;
  }

  public static void setLabel(String value) {
    label = value;
  }

  public static String getLabel() {
    return label;
  }

  // Decodes bytes as UTF-8 style sequences of up to three bytes
  private static String decodeChars(byte[] bytes) {
    int count = 0;
    int length = bytes.length;
    char[] chars = new char[length];
    for (int index = 0; index < length; index++) {
      int value = 0xff & bytes[index];
      if (value < 192) {
        chars[count++] = (char)value;
      } else if (value < 224) {
        char high = (char)((char)(value & 0x1f) << 6);
        index++;
        chars[count++] = (char)(high | (char)(bytes[index] & 0x3f));
      } else if (index < length - 2) {
        char high = (char)((char)(value & 0xf) << 12);
        index++;
        char middle = (char)(high | (char)(bytes[index] & 0x3f) << 6);
        index++;
        chars[count++] = (char)(middle | (char)(bytes[index] & 0x3f));
      }
    }
    return new String(chars, 0, count);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T)thrown;
  }

  static {
    try {
      long key = KEY_SEED ^ 0x33b5533b2580L;
      setLabel((String)null);
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      // The DES key is the big-endian byte form of the derived value
      byte[] keyData = new byte[8];
      keyData[0] = (byte)((int)(key >>> 56));

      for(int index = 1; index < 8; ++index) {
        keyData[index] = (byte)((int)(key << index * 8 >>> 56));
      }

      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
      nullMessage = decodeChars(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }
}
