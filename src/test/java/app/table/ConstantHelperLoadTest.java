/*
 * Loads a fixed list of classes by name with initialisation, so each one's static initialiser runs
 * and any exception it throws fails the test. A second test checks that MethodInvoker.isValid
 * answers false for the arguments given.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.jetbrains.support.codec.MethodInvoker;
import org.junit.jupiter.api.Test;

class ConstantHelperLoadTest {

    @Test
    void classesWhoseStaticInitialisersUseTheHelpersLoad() {
        for (String name : new String[]{"app.label.parse.ExternalizableCodec",
                "com.jetbrains.crypto.strings.StringDecoder", "com.jetbrains.crypto.strings.HexCodec",
                "com.jetbrains.support.codec.Flags", "com.jetbrains.support.codec.ArrayIterator",
                "com.jetbrains.crypto.des.cipher.CipherBlockEncoder", "com.jetbrains.crypto.des.Frame",
                "com.jetbrains.util.cipher.strings.SystemPropertyAction"}) {
            // Passing true makes Class.forName run the static initialiser, so a failing one
            // surfaces as ExceptionInInitializerError; the class name is the failure message.
            assertDoesNotThrow(() -> Class.forName(name, true, getClass().getClassLoader()), name);
        }
    }

    @Test
    void propertyCheckRefuses() throws Throwable {
        // isValid must answer false for a zero first and last argument and the property name
        // "java.version".
        assertFalse(MethodInvoker.isValid(0, "java.version", 0));
    }
}
