/*
 * Holds a fixed array of Cursor2 elements and gives it size, iteration, hashing, element-wise
 * equality and a bracketed text form, leaving writeTo to subclasses. Hashing and equality both
 * turn each element into a BaseArray through encodeChunk, so arrays are compared by those views
 * rather than by the Cursor2 objects themselves. The tag and seed for encodeChunk come from the
 * class key for hashing and from the call's packed arguments for equality. Message strings come
 * from lookupString, which DES-decrypts an entry of strings on first use and keeps it in
 * stringCache, so the static initializer must fill both arrays before any lookup.
 */
package com.jetbrains.crypto.des;

import app.table.PackedValue;

import com.jetbrains.support.codec.ArrayIterator;
import com.jetbrains.support.codec.Items;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractElementArray extends BaseArray implements Items<Cursor2> {
    /**
     * Backing array read by every member; depending on the constructor it is Accumulator.EMPTY,
     * the array returned by source.elements(), or the caller's array.
     */
    Cursor2[] elements;

    protected AbstractElementArray() {
        super();
        this.elements = Accumulator.EMPTY;
    }
    /**
     * tag fills the top byte of a 64-bit seed and elementType its low 56 bits, e.g. tag 1 with
     * elementType 5 gives 0x0100000000000005 before the XOR with key; the seed only keys the
     * null-source message. When EncoderBase.flag() is non-null the constructor returns before
     * elements is assigned.
     */
    protected AbstractElementArray(byte tag, Accumulator source, long elementType) {
        super();
        {
            long seed = (((long)tag)) << 56 | elementType << 8 >>> 8;
            seed ^= AbstractElementArray.key;
            if(EncoderBase.flag() != null) {
                return;
            }

            try {
                if(source == null) {
                    // The message text is looked up with the seed, so it depends on tag and
                    // elementType.
                    throw new NullPointerException(AbstractElementArray.lookupString(21652, 0x7fedff9f3e1e09fL ^ seed));
                }
            }
            catch(NullPointerException e) {
                throw passThrough(e);
            }

            this.elements = source.elements();
        }
    }
    /**
     * With shared false the caller's array is kept as is, so later writes to it show through here;
     * with shared true it first goes through Accumulator.copyOf.
     */
    AbstractElementArray(Cursor2[] elements, boolean shared) {
        super();
        this.elements = shared ? Accumulator.copyOf(elements) : elements;
    }

    public int size() {
        return this.elements.length;
    }

    @Override
    public int hashCode() {
        // Splits a fixed key into a 16-bit tag (top bits) and a 48-bit seed (low bits), which
        // every element's encodeChunk receives.
        long viewKey = (AbstractElementArray.key ^ 0xb5768568340L) ^ 0x36657649dd14L;
        int viewTag = ((int)(viewKey >>> 48));
        long viewSeed = viewKey << 16 >>> 16;
        int remaining = this.elements.length;
        String flag = EncoderBase.flag();
        // Walks from the last element to the first, folding each view hash as hash * 257 ^ h from
        // a start of length + 1; one element with view hash 7 gives 2 * 257 ^ 7 = 514 ^ 7 = 517,
        // and an empty array hashes to 1.
        int hash = remaining + 1;
        while(true) {
            --remaining;
            if(remaining < 0) {
                break;
            }

            int next = hash * 257 ^ this.elements[remaining].encodeChunk(((char)viewTag), viewSeed).hashCode();
            // With a non-null flag only the last element is folded in, and that value is returned
            // at once.
            if(flag != null) {
                return next;
            }

            hash = next;
        }

        return hash;
    }

    @Override
    boolean elementsEqual(BaseArray others, int indexOffset, short count, short offset) {
        // Packs indexOffset into the high 32 bits, count into bits 16-31 and offset into the low
        // 16, so 1, 2, 3 give 0x0000000100020003. The XOR with a constant yields the encodeChunk
        // tag and seed, while the plain packing is split back into the same three values, count
        // and offset as unsigned 16-bit ints, for the nested comparison.
        long packed = ((((long)indexOffset)) << 0x20 | ((long)count) << 48 >>> 0x20 | ((long)offset) << 48 >>> 48);
        long viewKey = packed ^ 0x86a7edff56cL;
        int viewTag = ((int)(viewKey >>> 48));
        viewKey = viewKey << 16 >>> 16;
        long nestedKey = packed ^ 0;
        int nestedIndex = ((int)(nestedKey >>> 0x20));
        int nestedCount = ((int)(nestedKey << 0x20 >>> 48));
        int nestedOffset = ((int)(nestedKey << 48 >>> 48));
        String flag = EncoderBase.flag();
        // Anything that is not an AbstractElementArray, or has a different size, is unequal; both
        // checks are skipped when flag is non-null.
        if(flag == null && !(others instanceof AbstractElementArray)) {
            return false;
        }

        AbstractElementArray other = (AbstractElementArray)others;
        int size = this.size();
        int index = other.size();
        if(flag == null) {
            if(index != size) {
                return false;
            }

            index = 0;
        }

        while(index < size) {
            // Elements at the same index are compared through their encodeChunk views; in the
            // offset < 0 branch, identical view objects match without the recursive elementsEqual
            // call.
            BaseArray mine = this.elements[index].encodeChunk(((char)viewTag), viewKey);
            BaseArray theirs = other.elements[index].encodeChunk(((char)viewTag), viewKey);
            if(offset < 0 && flag == null) {
                if(mine != theirs && !mine.elementsEqual(theirs, nestedIndex, ((short)nestedCount), ((short)nestedOffset))) {
                    return false;
                }

                ++index;
            }

            if(flag != null) {
                break;
            }
        }

        return true;
    }
    @Override
    BaseArray asPlainKey() {
        // asPlainKey and asPlainKeyCopy both pass the same backing array and false to a new Frame,
        // so they build equivalent objects.
        return new Frame(this.elements, false);
    }
    @Override
    BaseArray asPlainKeyCopy() {
        return new Frame(this.elements, false);
    }
    @Override
    abstract void writeTo(DataWriter target, boolean explicit, short keyHigh, int flags, short position) throws IOException;

    @Override
    public String toString() {
        String flag = EncoderBase.flag();
        int count = this.size();
        // An empty array prints as a looked-up string; otherwise elements appear in order between
        // '[' and ']' with another looked-up separator, appended via StringBuffer.append(Object),
        // so a null element prints as null.
        if(0 == count) {
            return AbstractElementArray.lookupString(0x19a, 0x5c73394b35e9df04L ^ AbstractElementArray.key ^ 0x578267027651L);
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append('[');
        int index = 0;
        while(true) {
            buffer.append(this.elements[index]);
            ++index;
            if(index >= count) {
                break;
            }

            buffer.append(AbstractElementArray.lookupString(0x297f, 0x1ffa09f7e8ee77e0L ^ AbstractElementArray.key ^ 0x578267027651L));
            // A non-null flag stops after the first element and separator.
            if(flag != null) {
                break;
            }
        }

        buffer.append(']');
        return buffer.toString();
    }

    public Iterator<Cursor2> iterator() {
        return new ArrayIterator<>(this.elements);
    }

    /**
     * Process-wide value shared by every instance; the static initializer sets it to 0.
     */
    private static int level;
    public static void setLevel(int value) {
        AbstractElementArray.level = value;
    }
    public static int getLevel() {
        return AbstractElementArray.level;
    }

    /**
     * Maps level 0 to 96 and any other level to 0.
     */
    public static int levelCode() {
        int current = AbstractElementArray.getLevel();
        try {
            if(current != 0) {
                return 0;
            }

            return 96;
        }
        catch(NullPointerException e) {
            throw passThrough(e);
        }
    }

    /**
     * Class-wide 64-bit key; hashCode, toString, the constructor seed and the static initializer
     * all derive their keys from it by XOR.
     */
    private static final long key = PackedValue.combine(-3643630350651109534L, -4067668685772062891L, null).mix(72632075152039L);

    static {
        try {
            long keyBits = AbstractElementArray.key ^ 0xa0564498116L;
            AbstractElementArray.setLevel(0);

            // DES in CBC mode with PKCS5 padding and a zero IV; init mode 2 is
            // Cipher.DECRYPT_MODE.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // The 64-bit value is split big-endian, so 0x0102030405060708 would give key bytes 01
            // through 08.
            keyBytes[0] = ((byte)(((int)(keyBits >>> 56))));
            for(int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = ((byte)(((int)(keyBits << pos * 8 >>> 56))));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Chunks after the first are preceded by a length character.
            String packed = "";
            // Each chunk of chunkLength characters is read as ISO-8859-1 bytes, decrypted, UTF-8
            // decoded and interned into decoded in order; pos then lands on the next length
            // character, and the loop stops once pos reaches the end.
            int packedLength = ""
                    .length();
            int count = 3;
            char chunkLength = '\u0010';
            String[] decoded = new String[count];
            int index = 0;
            int pos = -1;
            while(packedLength > 0) {
                ++pos;
                String value = AbstractElementArray.decodeUtf8(cipher.doFinal(packed.substring(pos, pos + chunkLength).getBytes("ISO-8859-1"))).intern();

                decoded[index] = value;
                ++index;
                pos += chunkLength;
                if(pos < packedLength) {
                    chunkLength = packed.charAt(pos);
                    continue;
                }

                break;
            }

            // stringCache starts all null and is filled slot by slot by lookupString.
            strings = decoded;
            stringCache = new String[count];
        }
        catch(Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    private static final String[] strings;
    private static final String[] stringCache;
    /**
     * Per-thread cipher objects keyed by thread id; entries are added on a thread's first lookup
     * and nothing here removes them.
     */
    private static final Map cipherCache = new HashMap(13);

    /**
     * Decodes by lead byte: below 192 the byte is taken as a char as is; 192-223 adds one
     * continuation byte, e.g. C3 A9 gives (3 << 6) | 0x29 = 233 ('é'); 224 and above adds two, but
     * only when two bytes remain, else the lead is dropped. Continuation bits are masked, not
     * checked.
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
            // The slot is idx XOR the low 15 bits of key XOR a constant, so each call site's
            // idx/key pair must land inside strings.
            int slot = idx ^ (((int)(key & 32767L))) ^ 16238;
            if(AbstractElementArray.stringCache[slot] != null) {
                return AbstractElementArray.stringCache[slot];
            }

            Object[] cipherParts;
            try {
                // A Cipher keeps state between init and doFinal, so each thread reuses its own
                // Cipher, SecretKeyFactory and IV triple, created on its first call.
                Long threadId = Long.valueOf(Thread.currentThread().getId());
                cipherParts = (Object[])AbstractElementArray.cipherCache.get(threadId);
                if(cipherParts == null) {
                    cipherParts = new Object[]{Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8])};
                    AbstractElementArray.cipherCache.put(threadId, cipherParts);
                }
            }
            catch(Exception e) {
                throw new RuntimeException("com/jetbrains/a/b/a/a/d/A", e);
            }

            // The key argument itself, split big-endian into 8 bytes, becomes the DES key, so it
            // must match how that slot's string was encrypted.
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
            byte[] encrypted = AbstractElementArray.strings[slot].getBytes("ISO-8859-1");
            // The text is stored before returning, so later calls for the same slot skip
            // decryption.
            AbstractElementArray.stringCache[slot] = AbstractElementArray.decodeUtf8(((Cipher)cipherParts[0]).doFinal(encrypted));
            return AbstractElementArray.stringCache[slot];
        }
        catch(Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the exception unchanged so callers can write throw passThrough(e).
     */
    private static NullPointerException passThrough(NullPointerException e) {
        return e;
    }

    // Rethrows any throwable without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets checked exceptions escape undeclared; the RuntimeException
        // return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
