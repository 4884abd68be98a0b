/*
 * Validates a value by calling a method found through ReflectionBridge and comparing its
 * lowercased result with a string decrypted at class init. isValid packs two ints into a long,
 * XORs in keySeed and a constant, and splits the result into a code, an offset and a length.
 * invokeString repacks those parts, XORs keySeed again and resolves the target from the result.
 * The static block must finish first, since it sets expectedDigest, the four-slot providers array
 * and contextHolder.
 */
package com.jetbrains.support.codec;

import app.reflect.ReflectionBridge;
import app.table.PackedValue;

import com.intellij.ide.state.StateToken;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessControlException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MethodInvoker {
    static final ThreadLocal contextHolder;
    private static StateToken[] providers;
    
    private static final long keySeed = PackedValue.combine(6365133742857746434L, 2973667156110871578L, null).mix(88215228035841L);
    private static final String expectedDigest;
    
    static {
        try {
            StateToken[] initialProviders = new StateToken[4];
            long seed = keySeed ^ 0x281b6a1abbddL;
            setProviders(initialProviders);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            // DES key bytes are the seed in big-endian order
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey key = factory.generateSecret(spec);
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            expectedDigest = decodeUtf8(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            contextHolder = new ThreadLocal();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static boolean isValid(int sourceCode, String sourceString, int sourceLength) throws Throwable {
        // sourceCode fills the high 32 bits and sourceLength the low 32; << 32 >>> 32 drops sign
        // extension so a negative length cannot overwrite the high half.
        long keyDiff = (long)sourceCode << 32 | (long)sourceLength << 32 >>> 32;
        keyDiff ^= keySeed;
        keyDiff ^= 0xdb9a0b625eeL;
        // Bits 63 to 32 become programCode, 31 to 16 the offset and 15 to 0 the length.
        int programCode = (int)(keyDiff >>> 32);
        short offset = (short)((int)(keyDiff << 32 >>> 48));
        short length = (short)((int)(keyDiff << 48 >>> 48));
        try {
            // invokeString XORs keySeed in again, which cancels the one above, so it resolves with
            // the packed pair XOR 0xdb9a0b625eeL.
            String computedString = invokeString(programCode, sourceString, offset, length);
            if (computedString == null) {
                // A null result or an AccessControlException both give false; any other throwable
                // reaches the caller.
                return false;
            } else {
                return expectedDigest.equals(Flags.toLowerAscii(computedString));
            }
        } catch (AccessControlException e) {
            return false;
        }
    }

    public static String invokeString(int sourceCode, String sourceString, short offset, short length) throws Throwable {
        // Reverses the split in isValid: offset << 48 >>> 32 places its 16 bits at 31 to 16 with
        // no sign bits, and length << 48 >>> 48 keeps only its low 16.
        long keyDiff = (long)sourceCode << 32
                | (long)offset << 48 >>> 32
                | (long)length << 48 >>> 48;
        keyDiff ^= keySeed;
        Object[] args = ReflectionBridge.argumentsFor(new PropertyAction(sourceString));
        Method method = ReflectionBridge.resolveMethod(-7952572268822558042L, keyDiff);
        try {
            // The null receiver means the resolved method is static; unwrapping
            // InvocationTargetException lets callers see the method's own exception.
            return (String)method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    public static void setProviders(StateToken[] value) {
        providers = value;
    }

    public static StateToken[] getProviders() {
        return providers;
    }

    // Decodes modified UTF-8 bytes
    private static String decodeUtf8(byte[] bytes) {
        int index = 0;
        int bytesLength = bytes.length;
        char[] chars = new char[bytesLength];

        for (int i = 0; i < bytesLength; ++i) {
            int b;
            if ((b = 255 & bytes[i]) < 192) {
                chars[index++] = (char) b;
            } else if (b < 224) {
                char high = (char) ((char) (b & 31) << 6);
                ++i;
                chars[index++] = (char) (high | (char) (bytes[i] & 63));
            } else if (i < bytesLength - 2) {
                char high = (char) ((char) (b & 15) << 12);
                ++i;
                char middle = (char) (high | (char) (bytes[i] & 63) << 6);
                ++i;
                chars[index++] = (char) (middle | (char) (bytes[i] & 63));
            }
        }
        return new String(chars, 0, index);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
