/*
 * Passes class names through URL form encoding in UTF-8. decodeName undoes encodeName.
 */
package app.label;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Class names as stored in files: every character other than letters, digits, '.', '_', '-' and
 * '*' is %-escaped ('$' of a nested class becomes "%24").
 */
public class NameUtil {

    public static String encodeName(String name) {
        // A space becomes '+' and a literal '+' becomes "%2B", so decodeName returns the name
        // unchanged.
        return URLEncoder.encode(name, StandardCharsets.UTF_8);
    }

    public static String decodeName(String name) {
        return URLDecoder.decode(name, StandardCharsets.UTF_8);
    }
}
