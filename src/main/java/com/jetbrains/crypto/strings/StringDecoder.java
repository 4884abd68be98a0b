/*
 * Encodes byte arrays and decodes strings through a shared HexCodec, wrapping codec failures in
 * DecodeStateException or BufferStateException with message prefixes that lookupString
 * DES-decrypts on demand. Both entry points pack small integer arguments into one 64-bit value,
 * XOR it with the class key and a constant, and slice the result into the next call's arguments:
 * encrypt feeds encodeRange, and encodeString feeds codec.decodeChars. encodeRange also updates
 * StateToken by the static enabled flag and the sign of idLow. Static blocks run in text order:
 * the first sets enabled, strings, stringCache and codec, and a later one sets cipherCache, which
 * lookupString needs.
 */
package com.jetbrains.crypto.strings;

import app.table.PackedValue;

import com.intellij.ide.state.StateToken;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoder {
    private static final HexCodec codec;
    /**
     * Set to true by the static initializer; read by encodeRange and isDisabled.
     */
    private static boolean enabled;
    private static final long key = PackedValue.combine(-671279389601333744L, 3467155863692980705L, null).mix(64807972904665L);

    static {
        try {
            // keyBits, split big-endian into 8 bytes, is the DES key for the stored string chunks;
            // mode 2 decrypts with CBC, PKCS5 padding and a zero IV.
            long keyBits = StringDecoder.key ^ 0x4af537f1fd47L;

            StringDecoder.setEnabled(true);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte)(((int)(keyBits >>> 56))));
            for(int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = ((byte)(((int)(keyBits << pos * 8 >>> 56))));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Chunks after the first are preceded by a length character.
            String packed = "";
            int packedLength = ""
                    .length();
            int count = 2;
            char chunkLength = '0';
            String[] decoded = new String[count];
            int index = 0;
            int pos = -1;
            // Same chunk walk as the existing comment describes: each chunk is decrypted, decoded,
            // interned and stored in order until pos reaches the end.
            while(packedLength > 0) {
                ++pos;
                String value = StringDecoder.decodeUtf8(cipher.doFinal(packed.substring(pos, pos + chunkLength).getBytes("ISO-8859-1"))).intern();

                decoded[index] = value;
                ++index;
                pos += chunkLength;
                if(pos < packedLength) {
                    chunkLength = packed.charAt(pos);
                    continue;
                }

                break;
            }

            strings = decoded;
            stringCache = new String[count];
            codec = new HexCodec();
        }
        catch(Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    private static final String[] strings;
    private static final String[] stringCache;
    private static final Map cipherCache;
    public static byte[] encrypt(byte[] input, int inputOffset, short nonceA, char nonceB) {
        // inputOffset goes to the high 32 bits, nonceA to bits 16-31 and nonceB to the low 16;
        // after the XOR the top 16 bits become idHigh, the middle 32 idLow and the low 16 suffix.
        // The whole input is encoded from index 0, so inputOffset only shapes these values.
        long packed = ((long)inputOffset) << 0x20 | ((long)nonceA) << 48 >>> 0x20 | ((long)nonceB) << 48 >>> 48;
        packed ^= StringDecoder.key ^ 0x9b159401dd0L;
        return StringDecoder.encodeRange((short)(packed >>> 48), ((int)(packed << 16 >>> 0x20)), input, 0, input.length, ((int)(packed << 48 >>> 48)));
    }
    public static byte[] encodeRange(short idHigh, int idLow, byte[] input, int inputOffset, int inputLength, int suffix) {
        // Rebuilds one 64-bit value from the three parts and XORs it with key; it only keys the
        // error-message lookup.
        long seed = (((long)idHigh) << 48 | ((long)idLow) << 0x20 >>> 16 | ((long)suffix) << 48 >>> 48) ^ StringDecoder.key;
        boolean wasEnabled = StringDecoder.getEnabled();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            StringDecoder.codec.encode(input, inputOffset, inputLength, output);
        }
        catch(Exception e) {
            // The message is a looked-up prefix followed by the cause's message.
            throw new DecodeStateException(lookupString(16963, 0x1faccb0df6038f95L ^ seed) + e.getMessage(), e);
        }

        byte[] result = output.toByteArray();
        // With idLow >= 0 and enabled true the result returns untouched; with idLow >= 0 and
        // enabled false StateToken becomes its current value plus one; with idLow < 0 it is set to
        // 2 when enabled and 1 when not.
        int counter = wasEnabled ? 1 : 0;
        if(idLow >= 0) {
            if(wasEnabled) {
                return result;
            }

            counter = StateToken.value();
        }

        StateToken.setValue(counter + 1);
        return result;
    }
    public static boolean getEnabled() {
        return StringDecoder.enabled;
    }
    /**
     * Returns the negation of enabled.
     */
    public static boolean isDisabled() {
        boolean current = StringDecoder.getEnabled();
        try {
            if(!current) {
                return true;
            }

            return false;
        }
        catch(DecodeStateException e) {
            throw passThrough(e);
        }
    }
    private static DecodeStateException passThrough(DecodeStateException e) {
        return e;
    }
    public static void setEnabled(boolean value) {
        StringDecoder.enabled = value;
    }

    public static byte[] encodeString(int idHigh, String input, char inputOffset, int inputLength) {
        // Packs idHigh high, inputOffset into bits 16-31 and inputLength low, XORs with key for
        // the error seed and then with a constant; the top 16 bits, next 16 and low 32 become
        // decodeChars' first three arguments, while the whole string is decoded from 0 to its
        // length.
        long seed = (((long)idHigh) << 0x20 | ((long)inputOffset) << 48 >>> 0x20 | ((long)inputLength) << 48 >>> 48) ^ StringDecoder.key;
        long mixed = seed ^ 0x763e6393fba2L;
        try {
            return StringDecoder.codec.decodeChars(((char)((int)(mixed >>> 48))), ((char)(((int)(mixed << 16 >>> 48)))), ((int)(mixed << 0x20 >>> 0x20)), input, 0, input.length());
        }
        catch(Exception e) {
            // Codec failures become a BufferStateException with a looked-up prefix plus the
            // cause's message.
            throw new BufferStateException(lookupString(0xb9, 0x4b080ad564cea002L ^ seed) + e.getMessage(), e);
        }
    }

    static {
        // Static blocks run in text order, so this map exists only after the first block; a
        // lookupString call before this point would fail on a null map.
        cipherCache = new HashMap(13);
    }

    /**
     * Bytes below 192 map straight to chars, 192-223 start two-byte and 224 and above three-byte
     * sequences, the latter only when two bytes follow.
     */
    private static String decodeUtf8(byte[] bytes) {
        int length = bytes.length;
        char[] chars = new char[length];
        int count = 0;
        for(int index = 0; index < length; ++index) {
            int lead = bytes[index] & 255;
            if(lead < 192) {
                chars[count++] = (char)lead;
            }
            else if(lead < 224) {
                chars[count++] = (char)((char)((lead & 31)) << 6 | (char)(bytes[++index] & 63));
            }
            else if(index < length - 2) {
                chars[count++] = (char)((char)((lead & 15)) << 12 | (char)((bytes[++index] & 63)) << 6 | (char)(bytes[++index] & 63));
            }
        }

        return new String(chars, 0, count);
    }

    // Decrypts the string at the given slot once and caches it.
    private static String lookupString(int idx, long key) {
        try {
            // A pair whose slot falls outside strings throws, and the throwable is rethrown
            // unchanged.
            int slot = idx ^ (((int)(key & 32767L))) ^ 0x4a08;
            if(StringDecoder.stringCache[slot] != null) {
                return StringDecoder.stringCache[slot];
            }

            Object[] cipherParts;
            try {
                // One Cipher, SecretKeyFactory and IV triple per thread id, made on a thread's
                // first lookup, because a Cipher keeps state between init and doFinal.
                Long threadId = Long.valueOf(Thread.currentThread().getId());
                cipherParts = (Object[])StringDecoder.cipherCache.get(threadId);
                if(cipherParts == null) {
                    cipherParts = new Object[]{Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8])};
                    StringDecoder.cipherCache.put(threadId, cipherParts);
                }
            }
            catch(Exception e) {
                throw new RuntimeException("com/jetbrains/a/b/a/a/c/a/d", e);
            }

            // key, split big-endian into 8 bytes, is the DES key for this slot.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte)(((int)(key >>> 56))));
            int pos = 1;
            while(pos < 8) {
                keyBytes[pos] = ((byte)(((int)(key << pos * 8 >>> 56))));
                ++pos;
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)cipherParts[1]).generateSecret(spec);
            ((Cipher)cipherParts[0]).init(2, secretKey, ((IvParameterSpec)cipherParts[2]));
            byte[] encrypted = StringDecoder.strings[slot].getBytes("ISO-8859-1");
            // The decrypted text is cached, so later calls for the slot return it without
            // decrypting.
            StringDecoder.stringCache[slot] = StringDecoder.decodeUtf8(((Cipher)cipherParts[0]).doFinal(encrypted));
            return StringDecoder.stringCache[slot];
        }
        catch(Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets checked exceptions leave undeclared; callers write throw
        // rethrow(t) so the compiler sees a throw.
        throw (T) thrown;
    }
}
