package app.util;

/**
 * A TypeSerializer for one type (and its subtypes). A codec registers itself with the default
 * Registry when it is created.
 */
public abstract class Codec implements TypeSerializer {

    protected Codec(Class type) {
        Registry.getDefault().register(type, this);
    }

    protected abstract Object deserialize(String text);

    protected abstract String serialize(Object value);

    public String serialize(Object value, Class type) {
        return serialize(value);
    }

    public Object deserialize(String text, Class type) {
        return deserialize(text);
    }
}
