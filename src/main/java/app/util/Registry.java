package app.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * TypeSerializers by type. Strings, the boxed primitives and colours are built in; codecs add
 * themselves (the Externalizable codec of app.label.parse among them). A type without its own
 * serializer uses the first one registered for a supertype.
 */
public class Registry {
    private static final Registry DEFAULT = new Registry();
    private final Map serializers = new LinkedHashMap();

    static {
        TypeSerializer valueOf = new TypeSerializer() {
            public String serialize(Object value, Class type) {
                return value.toString();
            }

            public Object deserialize(String text, Class type) {
                try {
                    return type == String.class ? text : type.getMethod("valueOf", String.class).invoke(null, text);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(text, e);
                }
            }
        };
        Class[] types = {String.class, Boolean.class, Byte.class, Short.class, Integer.class, Long.class,
            Float.class, Double.class};
        for (Class type : types) {
            DEFAULT.register(type, valueOf);
        }
        // colours (style properties such as FramedEdgePainter.fillColor) as "#rrggbb[aa]"
        DEFAULT.register(java.awt.Color.class, new TypeSerializer() {
            public String serialize(Object value, Class type) {
                return app.label.ColorParser.format((java.awt.Color) value);
            }

            public Object deserialize(String text, Class type) {
                return app.label.ColorParser.parseColor(text);
            }
        });
        try {
            Class.forName("app.label.parse.ExternalizableCodec");
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static Registry getDefault() {
        return DEFAULT;
    }

    public void register(Class type, TypeSerializer serializer) {
        serializers.put(type, serializer);
    }

    /** The serializer for the type, or null if there is none. */
    public TypeSerializer lookup(Class type) {
        TypeSerializer s = (TypeSerializer) serializers.get(type);
        for (Object e : serializers.entrySet()) {
            if (s == null && ((Class) ((Map.Entry) e).getKey()).isAssignableFrom(type)) {
                s = (TypeSerializer) ((Map.Entry) e).getValue();
            }
        }
        return s;
    }

    public String serialize(Object value, Class type) {
        return serializer(type).serialize(value, type);
    }

    public Object deserialize(String text, Class type) {
        return serializer(type).deserialize(text, type);
    }

    private TypeSerializer serializer(Class type) {
        TypeSerializer s = lookup(type);
        if (s == null) {
            throw new IllegalArgumentException("no serializer for " + type.getName());
        }
        return s;
    }
}
