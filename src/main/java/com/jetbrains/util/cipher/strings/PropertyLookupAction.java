/*
 * Returns, as a PrivilegedAction, the value of one system property whose name is decrypted from an
 * embedded string when the class loads. The constructor only stores the OwnerService, and run
 * reads the property, returning null when it is unset. The static block must succeed before any
 * instance exists; if it fails, propertyName stays unset and later uses of the class fail with
 * NoClassDefFoundError.
 */
package com.jetbrains.util.cipher.strings;

import app.table.PackedValue;
import com.jetbrains.crypto.license.core.OwnerService;

import java.security.PrivilegedAction;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class PropertyLookupAction implements PrivilegedAction {
    final OwnerService owner;
    
    private static final long keySeed = PackedValue.combine(7700137984799994569L, 9043527132549615352L, null).mix(13001194289629L);
    private static final String propertyName;
    
    static {
        try {
            // Key material is keySeed XOR a constant of this class, so the key differs from the
            // ones the sibling classes use.
            long seed = keySeed ^ 0x47f162b6cb3eL;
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
            // Mode 2 is Cipher.DECRYPT_MODE, with an IV of eight zero bytes.
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            propertyName = decodeUtf8(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    PropertyLookupAction(OwnerService owner) {
        this.owner = owner;
    }

    public Object run() {
        long key = keySeed ^ 0x32230173038eL;
        // The name is fixed at class init, so every instance reads the same property whatever
        // owner it holds.
        return System.getProperty(propertyName);
    }

    // Decodes modified UTF-8 bytes
    private static String decodeUtf8(byte[] bytes) {
        int index = 0;
        int bytesLength = bytes.length;
        char[] chars = new char[bytesLength];

        for (int i = 0; i < bytesLength; ++i) {
            int b;
            // Below 192 is one char, 192 to 223 a two-byte form, e.g. 0xC3 0xA9 gives 233; a
            // three-byte lead with fewer than two bytes after it is skipped.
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
        // The erased cast rethrows checked exceptions undeclared, so the static block can fail
        // with the original exception as cause.
        throw (T) thrown;
    }
}
