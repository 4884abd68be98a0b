/*
 * Checks that ExternalizableCodec turns an Externalizable value into a string that the default
 * Registry turns back into an equal value, and that it rejects values that are not Externalizable.
 */
package app.label.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.util.Registry;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.junit.jupiter.api.Test;

class ExternalizableCodecTest {

    /**
     * Externalizable reading builds the object with its public no-argument constructor and then
     * calls readExternal, so this class and that constructor must be public.
     */
    public static class Value implements Externalizable {
        String text;

        public Value() {
        }

        Value(String text) {
            this.text = text;
        }

        public void writeExternal(ObjectOutput out) throws IOException {
            // writeUTF and readUTF must match in order and type, or the value read back is wrong.
            out.writeUTF(text);
        }

        public void readExternal(ObjectInput in) throws IOException {
            text = in.readUTF();
        }
    }

    @Test
    void externalizableGoesToBase64AndBack() {
        String s = ExternalizableCodec.getInstance().serialize(new Value("x y"), Value.class);
        assertEquals("x y", ((Value) Registry.getDefault().deserialize(s, Value.class)).text);
    }

    @Test
    void onlyExternalizableValuesAreWritten() {
        // A String is not Externalizable, so the one-argument serialize throws.
        assertThrows(IllegalArgumentException.class, () -> ExternalizableCodec.getInstance().serialize("text"));
    }
}
