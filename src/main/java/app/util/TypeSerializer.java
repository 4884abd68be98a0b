package app.util;

/**
 * Turns values of a type into text and back.
 */
public interface TypeSerializer {

    String serialize(Object value, Class type);

    Object deserialize(String text, Class type);
}
