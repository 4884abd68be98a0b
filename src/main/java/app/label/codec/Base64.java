/*
 * Delegates to java.util.Base64's basic encoder and decoder. decode throws
 * IllegalArgumentException on text that is not valid Base64.
 */
package app.label.codec;

/**
 * Base64 text of byte arrays (RFC 4648, with padding).
 */
public class Base64 {

    public static String encode(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] decode(String s) {
        return java.util.Base64.getDecoder().decode(s);
    }
}
