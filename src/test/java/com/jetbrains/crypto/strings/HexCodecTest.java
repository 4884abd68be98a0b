/*
 * Checks hex output against fixed text: StringDecoder.encrypt and HexCodec.encode both give two
 * lowercase digits per byte, and decodeChars reads that text back in either case. The data
 * includes 0xab and 0xff, which are negative as Java bytes, so sign extension would show up in the
 * output.
 */
package com.jetbrains.crypto.strings;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class HexCodecTest {
    private final byte[] data = {0, 1, (byte) 0xab, 0x7f, (byte) 0xff};

    @Test
    void encryptGivesLowercaseHexOfTheWholeInput() {
        byte[] hex = StringDecoder.encrypt(data, 3, (short) 1, 'x');
        // The extra arguments do not shorten the output: all five bytes appear.
        assertEquals("0001ab7fff", new String(hex, StandardCharsets.US_ASCII));
    }

    @Test
    void hexRoundTripAcceptsBothCases() throws IOException {
        HexCodec codec = new HexCodec();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // encode returns the number of characters written, two for each of the five bytes.
        assertEquals(10, codec.encode(data, 0, data.length, out));
        String text = out.toString(StandardCharsets.US_ASCII);
        assertArrayEquals(data, codec.decodeChars('\1', '\1', -1, text, 0, text.length()));
        // Upper-case text decodes to the same bytes.
        assertArrayEquals(data, codec.decodeChars('\1', '\1', -1, text.toUpperCase(), 0, text.length()));
    }
}
