package com.jetbrains.crypto.des;

import app.table.ConstantTable2;

import com.jetbrains.support.codec.Settings;
import com.jetbrains.support.codec.Flags;
import com.jetbrains.crypto.strings.StringDecoder;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class DesKeyBase extends BaseArray implements KeyHolder {
  private static String keyName;
  private static final long KEY_SEED = ConstantTable2.open(-6909473106572392250L, 2692803879868567380L, null).resolve(259272739718056L);
  private static final String nullMessage;
  byte[] keyBytes;

  public DesKeyBase(short type, long key, byte[] keyBytes) {
    super();
    if (EncoderBase.flag() != null) {
      return;
    }

    if (keyBytes == null) {
      throw new NullPointerException(nullMessage);
    } else {
      this.keyBytes = keyBytes;
    }
  }

  public byte[] getKeyBytes() {
    return this.keyBytes;
  }

  @Override
  public int hashCode() {
    return Settings.hash(this.getKeyBytes());
  }

  @Override
  boolean elementsEqual(BaseArray other, int seq, short type, short subtype) {
    // With a tag set the other value is cast without a type check
    if (EncoderBase.flag() == null && !(other instanceof DesKeyBase)) {
      return false;
    }
    DesKeyBase otherKey = (DesKeyBase)other;
    return Settings.equal(this.keyBytes, otherKey.keyBytes);
  }

  @Override
  BaseArray asPlainKey() {
    long params = KEY_SEED ^ 0x96ff4dbd55L ^ 0x3bdf9cb8e22dL;
    return new DesKey((short)(int)(params >>> 48), (short)(int)(params << 16 >>> 48), this.keyBytes, (int)(params << 32 >>> 32));
  }

  @Override
  BaseArray asPlainKeyCopy() {
    long params = KEY_SEED ^ 0x2900602e879bL ^ 0x124903dbd8e3L;
    return new DesKey((short)(int)(params >>> 48), (short)(int)(params << 16 >>> 48), this.keyBytes, (int)(params << 32 >>> 32));
  }

  @Override
  abstract void writeTo(DataWriter writer, boolean flag, short type, int seq, short subtype) throws IOException;

  @Override
  public String toString() {
    long params = KEY_SEED ^ 0x4d5492870c6aL ^ 0x7d746b4aca1dL;
    return "#" + Flags.toStringLatin1(StringDecoder.encrypt(this.keyBytes, (int)(params >>> 32), (short)(int)(params << 32 >>> 48),
        (char)(int)(params << 48 >>> 48)));
  }

  public static void setKeyName(String name) {
    keyName = name;
  }

  public static String getKeyName() {
    return keyName;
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
      long key = KEY_SEED ^ 0x61c13bed72b0L;
      setKeyName("");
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
