/*
 * Holds ASCII and Latin-1 helpers plus a static text value chosen at class load. The static block
 * decrypts a constant with a DES key derived from ConstantTable2, then tries to fill text by
 * invoking a method found through ReflectionBridge. If that fails it formats the decrypted
 * constant instead, and if that fails too it falls back to a newline. toChars also depends on the
 * Settings tag.
 */
package com.jetbrains.support.codec;

import app.runtime.ControlFlowException;
import app.reflect.ReflectionBridge;
import app.table.ConstantTable2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class Flags {
  private static String text;
  private static String override;
  static {
    String val;
    try {
      // The ConstantTable2 value is XORed with a fixed mask; the result serves both as the DES key
      // and as the second argument to resolveMethod.
      long key = ConstantTable2.of(2418525318553406308L, -8883478851321044654L, null).value(254130579461149L) ^ 0x1dd60f6e8dc7L;
      if (Flags.getOverride() != null) {
        Flags.setOverride("");
      }

      Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory kf = SecretKeyFactory.getInstance("DES");
      // Eight key bytes, most significant first.
      byte[] kv = new byte[]{(byte) (key >>> 56), 0, 0, 0, 0, 0, 0, 0};
      for(int i=1; i < 8; i++) {
        kv[i]=(byte) (key << (i*8) >>> 56);
      }
      c.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(kv)), new IvParameterSpec(new byte[8]));
      val = decodeUtf8(c.doFinal("".getBytes("ISO-8859-1"))).intern();

      try {
        Object[] args = ReflectionBridge.argumentsFor(new PackedKeyPropertyAction());
        Method method = ReflectionBridge.resolveMethod(-8747695927404683875L, key);
        try {
          text = (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          // Unwraps the target's own exception so the catch below sees it; only an Exception
          // reaches the fallback, while any other Throwable goes to the outer handler and is
          // rethrown.
          throw e.getTargetException();
        }
      } catch (Exception e) {
        try {
          // Formats the decrypted value with no arguments, which throws if it holds specifiers
          // that need arguments, leading to the newline fallback.
          text = String.format(val);
        } catch (Exception e1) {
          text = "\n";
        }
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static String toLowerAscii(String s) {
    boolean changed = false;
    char[] chars = s.toCharArray();
    // Only A to Z change, each by adding 32 to its code; every other char, including non-ASCII
    // letters, stays as is.
    for (int i = 0; i != chars.length; i++) {
      char ch = chars[i];
      try {
        if ('A' > ch || 'Z' < ch) {
          continue;
        }
      } catch (ControlFlowException e) {
        throw passThrough(e);
      }
      changed = true;
      chars[i] = (char) (ch - 65 + 97);
    }

    try {
      if (changed) {
        return new String(chars);
      }
      // The original instance comes back when no char changed, avoiding a copy.
      return s;
    } catch (ControlFlowException e) {
      throw passThrough(e);
    }
  }

  public static String toStringLatin1(byte[] bytes) {
    // Each byte maps to the char with the same unsigned value, e.g. byte -1 becomes char 255.
    return new String(toChars(bytes));
  }

  // Widens each byte to a char; stops early and returns the partly filled array when no tag is set.
  public static char[] toChars(byte[] bytes) {
    char[] chars = new char[bytes.length];
    String tag = Settings.getTag();

    for (int i = 0; i != chars.length; ++i) {
      if (tag == null) {
        return chars;
      }
      // Masking with 255 keeps values in 0 to 255 instead of sign-extending negative bytes.
      chars[i] = (char) (bytes[i] & 255);
    }

    return chars;
  }

  public static void setOverride(String override) {
    Flags.override = override;
  }

  public static String getOverride() {
    return override;
  }

  private static ControlFlowException passThrough(ControlFlowException e) {
    return e;
  }

  // Decodes one- to three-byte UTF-8 style sequences.
  private static String decodeUtf8(byte[] bytes) {
    int count = 0;
    int length;
    char[] chars = new char[length = bytes.length];
    for (int i = 0; i < length; i++) {
      int b;
      if ((b = 0xff & bytes[i]) < 192) {
        chars[count++] = (char) b;
      } else if (b < 224) {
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
    return new String(chars, 0, count);
  }

  /**
   * Rethrows any throwable unchecked, so the static block can pass on failures without declaring
   * them.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
