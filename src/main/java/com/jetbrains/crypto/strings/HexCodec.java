/*
 * Converts bytes to two-character hex text and back, using a digit table for output and a
 * 128-entry reverse table for input. The static block builds a DES key from a constant, decrypts
 * length-prefixed chunks into labels and allocates a cache of the same size. decryptLabel then
 * decrypts one label on demand to give decodeChars its exception messages, reusing cipher objects
 * kept per thread. encode also reads and updates shared state in StringDecoder and StateToken.
 */
package com.jetbrains.crypto.strings;

import app.table.ConstantTable2;

import com.intellij.ide.state.StateToken;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HexCodec implements StreamEncoder {
  /**
   * Output digits indexed by nibble value 0 to 15.
   */
  protected final byte[] digits = new byte[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
  /**
   * Maps a character code below 128 to its nibble value, or to -1 when the code is not a digit;
   * filled by initTables.
   */
  protected final byte[] decodeTable = new byte[128];
  private static int[] marks;
  /**
   * Base key from ConstantTable2; the static block and decodeChars each XOR it with other values
   * before use.
   */
  private static final long key = ConstantTable2.of(7092593211139506023L, -1016325441072444118L, null).value(172084806854299L);
  private static final String[] labels;
  private static final String[] cache;
  /**
   * Cipher, key factory and IV for each thread, keyed by thread id, so decryptLabel reuses them
   * instead of creating new ones on every call.
   */
  private static final Map threadContexts = new HashMap<>(13);
  static {
    try {
      int[] marks = new int[3];
      long key = HexCodec.key ^ 0x66f1ea0e0350L;
      setMarks(marks);
      Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory kf = SecretKeyFactory.getInstance("DES");
      // Splits the 64-bit key into eight bytes, most significant first: shifting left i bytes and
      // then right 56 isolates byte i.
      byte[] kv = new byte[]{(byte) (key >>> 56), 0, 0, 0, 0, 0, 0, 0};
      for(int i=1; i < 8; i++) {
        kv[i]=(byte) (key << (i*8) >>> 56);
      }
      // Zero IV; decryptLabel uses the same DES-CBC setup and key layout.
      c.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(kv)), new IvParameterSpec(new byte[8]));
      String[] values = new String[4];
      int encryptedValuesCount = 0;
      // Each chunk is preceded by its length; the first chunk's length is given here.
      String delimeter = "";
      int lastIndex = delimeter.length();
      // Each char of the chunk text is one ciphertext byte; the loop takes subLength chars,
      // decrypts them, then reads the next chunk's length from the char right after the chunk.
      char subLength = '@';
      int i = -1;
      while(lastIndex > 0) {
        i++;
        String encrypted = delimeter.substring(i, i + subLength);
        values[encryptedValuesCount++] = decodeUtf8(c.doFinal(encrypted.getBytes("ISO-8859-1"))).intern();
        // Stops once the chunk end reaches the string end, so no length char is read past the last
        // chunk.
        if ((i += subLength) >= lastIndex) {
          break;
        }
        subLength = delimeter.charAt(i);
      }
      delimeter = "";
      lastIndex = delimeter.length();
      subLength = '(';
      i = -1;
      while(lastIndex > 0) {
        i++;
        String encrypted = delimeter.substring(i, i + subLength);
        values[encryptedValuesCount++] = decodeUtf8(c.doFinal(encrypted.getBytes("ISO-8859-1"))).intern();
        if ((i += subLength) >= lastIndex) {
          break;
        }
        subLength = delimeter.charAt(i);
      }
      // decryptLabel addresses labels by its computed index, and cache has the same size so each
      // slot holds one cached plaintext.
      labels = values;
      cache = new String[4];
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  protected void initTables() {
    int i;
    // Every slot starts at -1 so that any character not listed in digits decodes as invalid.
    for(i = 0; i < this.decodeTable.length; ++i) {
      this.decodeTable[i] = -1;
    }

    for(i = 0; i < this.digits.length; ++i) {
      this.decodeTable[this.digits[i]] = (byte)i;
    }

    // Codes 65 to 70 take the values of codes 97 to 102, so both forms of the six letter digits
    // give the same nibble.
    this.decodeTable[65] = this.decodeTable[97];
    this.decodeTable[66] = this.decodeTable[98];
    this.decodeTable[67] = this.decodeTable[99];
    this.decodeTable[68] = this.decodeTable[100];
    this.decodeTable[69] = this.decodeTable[101];
    this.decodeTable[70] = this.decodeTable[102];
  }

  public HexCodec() {
    this.initTables();
  }

  // When the decoder is disabled, nothing is written and the first byte's value is returned.
  public int encode(byte[] bytes, int offset, int length, OutputStream out) throws IOException {
    boolean disabled = StringDecoder.isDisabled();
    // Two output chars per input byte, e.g. 3 bytes give 6; the disabled path replaces this value.
    int result = 2 * length;

    for(int i = offset; i < offset + length; ++i) {
      int value = bytes[i] & 255;
      if (disabled) {
        result = value;
        break;
      }
      // High nibble first: value 171 is written as digits[10] then digits[11].
      out.write(this.digits[value >>> 4]);
      out.write(this.digits[value & 15]);
    }

    if (StateToken.value() == 0) {
      StringDecoder.setEnabled(!disabled);
    }

    return result;
  }

  // The three leading parameters form the key for the messages; the hex text is read from text[offset, offset + length).
  byte[] decodeChars(char keyHigh, char keyMid, int keyLow, String text, int offset, int length) throws IOException {
    // Packs keyHigh into bits 48 to 63, keyMid into bits 32 to 47 and keyLow into bits 0 to 31,
    // the shifts on keyLow keeping only its own 32 bits; the result is XORed with the static key,
    // and each message constant below is XORed in again to give that label's DES key.
    long key = ((long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32) ^ HexCodec.key;
    if (text == null) {
      throw new NullPointerException(decryptLabel(6647, 0x59fc8dda02c77747L ^ key));
    }
    if (offset < 0 || length < 0) {
      throw new IndexOutOfBoundsException(decryptLabel(5732, 0x4729c3925642f8d6L ^ key));
    }

    int left;
    int right;
    // With a non-negative keyLow the hex text must end exactly at the end of text: offset has to
    // equal text.length() - length, e.g. offset 2 and length 6 need a string of 8 chars.
    if (keyLow >= 0) {
      left = offset;
      right = text.length() - length;
    } else {
      if (offset > text.length() - length) {
        throw new IndexOutOfBoundsException(decryptLabel(5732, 0x4729c3925642f8d6L ^ key));
      }
      // Otherwise the range only has to fit inside text, and comparing 0 with length & 1 requires
      // an even length, since each byte takes two chars.
      left = 0;
      right = length & 1;
    }
    if (left != right) {
      throw new IOException(decryptLabel(19063, 0x5149e5611c6ca4c6L ^ key));
    }

    // Half the char count, e.g. 6 chars become 3 bytes.
    byte[] out = new byte[length >>> 1];
    int pos = offset;
    int count = 0;
    while(count < out.length) {
      byte high = this.decodeTable[text.charAt(pos++)];
      if (keyMid <= '\0') {
        return this.decodeTable;
      }

      // Nibbles combine as high * 16 + low, e.g. values 4 and 15 give 79; a -1 for either char
      // makes the result negative (-1 << 4 is -16, and OR with -1 gives -1), which the check below
      // rejects.
      int value = high << 4 | this.decodeTable[text.charAt(pos++)];
      if (value < 0) {
        throw new IOException(decryptLabel(31594, 0x28eb50f25c6b15d9L ^ key));
      }
      out[count] = (byte) value;
      count++;
    }

    return out;
  }

  public static void setMarks(int[] ints) {
    marks = ints;
  }

  public static int[] getMarks() {
    return marks;
  }

  private static Exception passThrough(Exception e) {
    return e;
  }

  // Decodes one- to three-byte UTF-8 style sequences.
  private static String decodeUtf8(byte[] bytes) {
    int count = 0;
    int length;
    char[] chars = new char[length = bytes.length];
    for (int i = 0; i < length; i++) {
      int b;
      // Bytes below 192 are copied as one char each, so single-byte values and stray continuation
      // bytes pass through unchanged.
      if ((b = 0xff & bytes[i]) < 192) {
        chars[count++] = (char) b;
      } else if (b < 224) {
        // Two-byte form: five bits from the lead byte and six from the next, e.g. 195 then 169
        // give 3 * 64 + 41 = 233.
        char high = (char) ((char) (b & 0x1f) << 6);
        i++;
        char ch = (char) (high | (char) (bytes[i] & 0x3f));
        chars[count++] = ch;
      } else if (i < length - 2) {
        char high = (char) ((char) (b & 0xf) << 12);
        i++;
        char mid = (char) (high | (char) (bytes[i] & 0x3f) << 6);
        i++;
        char ch = (char) (mid | (char) (bytes[i] & 0x3f));
        chars[count++] = ch;
      }
    }
    // Uses only the first count chars, since multi-byte sequences yield fewer chars than bytes.
    return new String(chars, 0, count);
  }

  // Decrypts the label at the slot derived from the id and key, caching the result.
  private static String decryptLabel(int id, long key) {
    try {
      // Folds the id with the low 15 bits of the key and a fixed mask into one slot index for
      // labels and cache; the id and key passed in must land inside both arrays.
      int index = id ^ (int)(key & 32767L) ^ 0x790e;
      String resultMapKey = cache[index];
      if (resultMapKey == null) {
        Object[] contextData;
        try {
          // The boxed thread id is the map key for this thread's cipher objects; a thread seen for
          // the first time creates and stores its own set.
          Long tidObj = Thread.currentThread().getId();
          contextData = (Object[])threadContexts.get(tidObj);
          if (contextData == null) {
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory kf = SecretKeyFactory.getInstance("DES");
            IvParameterSpec ips = new IvParameterSpec(new byte[8]);
            contextData = new Object[]{c, kf, ips};
            threadContexts.put(tidObj, contextData);
          }
        } catch (Exception e) {
          throw new RuntimeException("com/jetbrains/a/b/a/a/c/a/c", e);
        }

        // Same most-significant-first byte layout as the static block.
        byte[] kv = new byte[]{(byte) (key >>> 56), 0, 0, 0, 0, 0, 0, 0};

        for(int j = 1; j < 8; ++j) {
          kv[j] = (byte) (key << (j * 8) >>> 56);
        }

        DESKeySpec keySpec = new DESKeySpec(kv);
        SecretKey secretKey = ((SecretKeyFactory)contextData[1]).generateSecret(keySpec);
        ((Cipher)contextData[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec)contextData[2]);
        byte[] decrypted = labels[index].getBytes("ISO-8859-1");
        resultMapKey = decodeUtf8(((Cipher)contextData[0]).doFinal(decrypted));
        // Later calls for the same slot return this plaintext without decrypting again, from any
        // thread.
        cache[index] = resultMapKey;
      }

      return cache[index];
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Casting to the unchecked type parameter lets a checked throwable leave a method that does not
   * declare it; the RuntimeException return type lets callers write throw sneakyThrow(t) so the
   * branch ends there.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
