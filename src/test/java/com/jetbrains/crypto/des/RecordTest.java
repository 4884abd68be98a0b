/*
 * Checks the record types of the des package: a DesKey's encoded length, its text form and its
 * byte comparison, which elements a KeyedEncoder chunk holds for a non-negative and a negative
 * key, and that the CipherBlockEncoder constructor refuses a LicenseBase owner.
 */
package com.jetbrains.crypto.des;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jetbrains.crypto.des.cipher.CipherBlockEncoder;
import com.jetbrains.crypto.des.encoding.KeyedEncoder;
import com.jetbrains.crypto.license.core.LicenseBase;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class RecordTest {

    @Test
    void byteStringLengthAndText() {
        DesKey key = new DesKey((short) 1, (short) 2, new byte[]{1, 2, (byte) 0xab}, 3);
        // Three bytes encode to 5 and 200 bytes to 203, so the added length grows from two to
        // three between these sizes.
        assertEquals(5, key.encodedLength());
        // The text form is "#" followed by the bytes in lowercase hex, two digits each.
        assertEquals("#0102ab", key.toString());
        assertEquals(203, new DesKey((short) 0, (short) 0, new byte[200], 0).encodedLength());
        // The shorts and the int differ (9 against 1, 2 and 3) and the keys still compare equal,
        // so only the bytes decide; a shorter byte array does not match.
        assertTrue(key.elementsEqual(new DesKey((short) 9, (short) 9, new byte[]{1, 2, (byte) 0xab}, 9), 0, (short) 0, (short) 0));
        assertFalse(key.elementsEqual(new DesKey((short) 1, (short) 2, new byte[]{1, 2}, 3), 0, (short) 0, (short) 0));
    }

    @Test
    void keyedRecordHoldsContextAndCursorOnlyForNonNegativeKey() {
        EncodingContext context = new EncodingContext();
        DesKey cursor = new DesKey((short) 0, (short) 0, new byte[]{7}, 0);
        AbstractElementArray record = (AbstractElementArray) new KeyedEncoder(context, cursor).encodeChunk('\0', 5L);
        List<Cursor2> items = new ArrayList<>();
        record.forEach(items::add);
        // With key 5 the record yields the context and then the cursor, in that order.
        assertEquals(List.of(context, cursor), items);
        // A negative key leaves the record with a single element.
        assertEquals(1, ((AbstractElementArray) new KeyedEncoder(context, cursor).encodeChunk('\0', -5L)).size());
    }

    @Test
    void ownerCheckRefuses() {
        LicenseBase owner = new LicenseBase();
        // The constructor throws for both a positive key with bytes and a negative key with null
        // bytes.
        assertThrows(IllegalArgumentException.class, () -> new CipherBlockEncoder(owner, 1L, new byte[]{3}, (short) 0));
        assertThrows(IllegalArgumentException.class, () -> new CipherBlockEncoder(owner, -1L, null, (short) -1));
    }
}
