/*
 * Walks an array front to back and keeps a set of encrypted strings, decrypted only when an
 * exception message needs one. The static block builds a DES key from keySeed, fills
 * decodedStrings from the embedded chunks and sizes decryptCache to match. decryptString then
 * decrypts a single entry with a key from its caller and caches it. hasNext and next only walk the
 * array while FlowMarker.current() is non-null. A static int, set to 0x7c during class init,
 * drives computeFlag.
 */
package com.jetbrains.support.codec;

import app.table.PackedValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ArrayIterator<T> implements Iterator<T> {
    /**
     * Index of the next element to return; it grows by one per next() and equals items.length once
     * the array is used up.
     */
    private int position;
    private final T[] items;
    
    private static int state;
    
    private static final long keySeed = PackedValue.combine(-1173329179526819574L, 2450392504583092260L, null).mix(20063744467145L);
    private static final String[] decodedStrings;
    private static final String[] decryptCache;
    private static final Map<Long, Object[]> threadCache;
    
    static {
        try {
            setState( 0x7c);
            // Each key in this class is keySeed XORed with its own constant, so the same seed
            // yields a different DES key per use.
            long seed = keySeed ^ 0x1ee1ae9edaa0L;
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
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, the same IV decryptString
            // caches for each thread.
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            String[] decoded =  new String[2];
            int index = 0;
            int keySize = "".length();
            int pos = -1;
            // Length of the first chunk; each later length is the char read just after the
            // previous chunk.
            char chunkSize = 64;
            // Each chunk is decrypted on its own; the char after a chunk gives the next chunk's length
            while (keySize > 0 && pos < keySize) {
                // pos += 1 steps over the length char, then pos += chunkSize moves to the chunk's
                // end; ISO-8859-1 maps each char to one byte unchanged.
                decoded[index++] = decodeUtf8(cipher.doFinal("".substring(pos += 1, pos += chunkSize).getBytes("ISO-8859-1"))).intern();
                if (pos < keySize) {
                    chunkSize = "".charAt(pos);
                }
            }
            decodedStrings = decoded;
            // Parallel to decodedStrings: slot i holds the plain text of entry i once
            // decryptString has produced it.
            decryptCache = new String[decodedStrings.length];
            threadCache =  new HashMap<>(13);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public ArrayIterator(T[] items) {
        this.position = 0;
        this.items = items;
    }

    public boolean hasNext() {
        String flag = FlowMarker.current();
        int result = this.position;
        if (flag != null) {
            // With a marker present, the result is 1 while position < items.length and 0
            // afterwards; only its low bit decides the return value.
            result = this.position < this.items.length ? 1 : 0;
        }
        return (result & 1) != 0;
    }

    public T next() {
        long key = keySeed ^ 0x1d54ac8a986dL;
        String flag = FlowMarker.current();
        Object self = this;
        if (flag != null) {
            try {
                if (((ArrayIterator)self).position == this.items.length) {
                    // The message is decrypted text followed by the position, so a three-element
                    // array reports 3 here.
                    throw new NoSuchElementException(decryptString(26678, 0x2364997a322e1651L ^ key) + this.position);
                }

                // Post-increment returns items[position] and then advances, so two calls on a
                // two-element array return indices 0 and 1.
                return (T)this.items[this.position++];
            } catch (NoSuchElementException e) {
                throw passThrough(e);
            }
        }

        return (T)self;
    }

    public void remove() {
        long key = keySeed ^ 0xfde0dfd8749L;
        // Every call throws, so removal through this iterator never changes items.
        throw new UnsupportedOperationException(decryptString(18435, 0x7819fbcfa87a941L ^ key));
    }

    public static void setState(int value) {
        state = value;
    }

    public static int getState() {
        return state;
    }
    
    public static int computeFlag() {
        // Class init sets state to 0x7c, so this returns 0 unless setState(0) runs later, which
        // makes it return 104.
        int current = getState();
        if (current == 0) {
            return 104;
        }
        return 0;
    }
    
    // Decodes modified UTF-8 bytes
    private static String decodeUtf8(byte[] bytes) {

        int index = 0;
        int bytesLength = bytes.length;
        // Decoding never yields more chars than bytes, so an array sized by byte count always
        // fits; index counts the filled slots.
        char[] chars = new char[bytesLength];

        for (int i = 0; i < bytesLength; ++i) {
            int b;
            // Below 192 is one char; 192 to 223 starts a two-byte form, e.g. 0xC3 0xA9 gives (3 <<
            // 6) | 41 = 233; 224 and up starts a three-byte form of 4+6+6 bits.
            if ((b = 255 & bytes[i]) < 192) {
                chars[index++] = (char)b;
            } else if (b < 224) {
                char high = (char) ((char)(b & 31) << 6);
                ++i;
                chars[index++] = (char)(high | (char)(bytes[i] & 63));
            } else if (i < bytesLength - 2) {
                char high = (char) ((char)((b & 15) << 12));
                ++i;
                char middle = (char) (high | (char)((bytes[i] & 63) << 6));
                ++i;
                chars[index++] = (char)(middle | (char)(bytes[i] & 63));
            }
        }
        return new String(chars, 0, index);
    }
    
    private static NoSuchElementException passThrough(NoSuchElementException ex) {
        return ex;
    }
    
    // Decrypts one of the encoded strings and caches it; ciphers are kept per thread
    private static String decryptString(int varId, long key) {
        try {
            // The caller's pair maps to an index as varId XOR the key's low 15 bits XOR 0x2c49; an
            // index outside decodedStrings throws, and the outer catch rethrows it.
            int id = varId ^ (int)(key & 0x7fffL) ^ 0x2c49;
            if(decryptCache[id] == null) {
                Object[] cached;
                try {
                    Long threadId = Thread.currentThread().getId();
                    // Each thread gets its own Cipher, factory and IV on first use, keyed by
                    // thread id, because a Cipher keeps state between init and doFinal.
                    if((cached = (Object[])((threadCache.get(threadId)))) == null) {
                        cached = new Object[]{Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8])};
                        threadCache.put(threadId, cached);
                    }
                } catch (Exception e) {
                    throw new RuntimeException("com/jetbrains/a/b/a/a/c/d", e);
                }
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)((int)(key >>> 56));
                for(int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory)cached[1]).generateSecret(spec);
                ((Cipher)cached[0]).init(2, secretKey, (IvParameterSpec)cached[2]);
                byte[] bytes = decodedStrings[id].getBytes("ISO-8859-1");
                // Only the first call for an index decrypts; later calls return the cached string.
                decryptCache[id] = decodeUtf8(((Cipher)cached[0]).doFinal(bytes));
            }
            return decryptCache[id];
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast to the type parameter is erased, so any Throwable, checked ones included,
        // leaves unchanged; the RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (E) thrown;
    }

}
