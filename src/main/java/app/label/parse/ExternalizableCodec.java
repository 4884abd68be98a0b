/*
 * Turns an Externalizable object into one Base64 string and back. serialize writes the encoded
 * class name as the first stream object, then the object's own writeExternal data. deserialize
 * reads that name, loads the class, creates an instance with its no-argument constructor and
 * passes the rest of the stream to readExternal. encodeClassName and resolveClassName must
 * therefore stay inverse, and the label and node writers also use encodeClassName.
 */
package app.label.parse;

import app.label.NameUtil;
import app.label.codec.Base64;
import app.table.PackedValue;
import app.util.Codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

class ExternalizableCodec extends Codec {
    private static final ExternalizableCodec INSTANCE = new ExternalizableCodec();

    public static ExternalizableCodec getInstance() {
        return INSTANCE;
    }

    protected ExternalizableCodec() {
        // The static externalizableType has no initializer, so the value stored by the first
        // construction is kept through class initialization and reused by later constructions.
        super((externalizableType == null) ? (
            externalizableType = loadClass("java.io.Externalizable")) :
            externalizableType);
    }

    protected Object deserialize(String str) throws IllegalArgumentException {
        byte[] bytes = Base64.decode(str);
        ByteArrayInputStream in = null;
        ObjectInputStream oin = null;
        Object value = null;

        try {
            in = new ByteArrayInputStream(bytes);
            final boolean[] nameRead = {false};
            oin = new ObjectInputStream(in) {
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Reading a String resolves no class, so any class or proxy lookup before the
                    // name has been read means the stream does not start with a name, and it is
                    // rejected.
                    if (!nameRead[0]) {
                        throw new InvalidClassException(desc.getName(), "unexpected class before type name");
                    }
                    return super.resolveClass(desc);
                }

                protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    if (!nameRead[0]) {
                        throw new InvalidClassException("unexpected proxy class before type name");
                    }
                    return super.resolveProxyClass(interfaces);
                }
            };

            try {
                Object name = oin.readObject();
                if (!(name instanceof String)) {
                    throw new InvalidClassException("type name expected");
                }
                nameRead[0] = true;
                // Passing false loads the class without running its static initializers, so
                // nothing runs before the Externalizable check has passed.
                Class clazz = Class.forName(resolveClassName((String) name), false,
                    ExternalizableCodec.class.getClassLoader());
                if (!Externalizable.class.isAssignableFrom(clazz)) {
                    throw new InvalidClassException(clazz.getName(), "not Externalizable");
                }
                // InstantiationException and IllegalAccessException become InvalidClassException,
                // which is an IOException, so they leave through the outer catch as the same
                // IllegalArgumentException as every other read failure.
                value = clazz.newInstance();
                ((Externalizable) value).readExternal(oin);
            } catch (InstantiationException ie) {
                throw new InvalidClassException(ie.getMessage());
            } catch (IllegalAccessException ie) {
                throw new InvalidClassException(ie.getMessage());
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("unable to parse Externalizable value");
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("unable to parse Externalizable value");
        } finally {
            if (oin != null) {
                try {
                    oin.close();
                } catch (IOException x) {
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException x) {
                }
            }
        }

        return value;
    }

    protected String serialize(Object obj) throws IllegalArgumentException {
        String str = null;
        ByteArrayOutputStream out = null;
        ObjectOutputStream oout = null;

        try {
            out = new ByteArrayOutputStream();
            oout = new ObjectOutputStream(out);
            // Written first because deserialize expects the name before any other data.
            oout.writeObject(encodeClassName(obj.getClass().getName()));

            if (obj instanceof Externalizable) {
                ((Externalizable) obj).writeExternal(oout);
            } else {
                // The name is already written at this point, but this exception is not an
                // IOException, so it reaches the caller directly and no string is returned.
                throw new IllegalArgumentException("Object must be Externalizable");
            }

            // Flushes buffered block data so toByteArray holds the whole stream.
            oout.flush();
            str = Base64.encode(out.toByteArray());
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to write Externalizable value");
        } finally {
            try {
                if (oout != null) {
                    oout.close();
                    out.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }

        return str;
    }

    /**
     * Decodes a stored class name.
     */
    static String resolveClassName(String name) {
        // Must undo encodeClassName exactly, or stored names cannot be loaded back.
        return NameUtil.decodeName(name);
    }

    /**
     * Encodes a class name for storing.
     */
    static String encodeClassName(String name) {
        return NameUtil.encodeName(name);
    }

    /**
     * Loads the class for the given name.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Turning the checked failure into an Error lets the constructor call this inside its
            // super argument without a throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class externalizableType;
    private static final long seedKey = PackedValue.combine(8386472094359186089L,
        -1804976601450582779L, null).mix(77876530905712L);
}
