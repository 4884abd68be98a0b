/*
 * Wraps a privileged action as the one-element argument array that callers pass on, and answers
 * every method lookup with an AccessControlException naming the id in hex, so resolveMethod never
 * returns a Method.
 */
package app.reflect;

import java.lang.reflect.Method;
import java.security.AccessControlException;
import java.security.PrivilegedAction;

/**
 * Reflective call bridge of the com/jetbrains classes (Flags, MethodInvoker): they pass a
 * privileged action as the argument list and look the target method up by a hidden 64-bit id.
 * The id table is one of the hidden constants and is not in these sources, so no id is
 * resolved: resolveMethod refuses every id with an AccessControlException, the callers'
 * "not permitted" path (MethodInvoker.isValid answers false, Flags falls back).
 */
public final class ReflectionBridge {

    /**
     * Only static methods; no instances are made.
     */
    private ReflectionBridge() {
    }

    public static Object[] argumentsFor(PrivilegedAction<?> action) {
        return new Object[]{action};
    }

    @SuppressWarnings("removal")
    public static Method resolveMethod(long id, long key) {
        throw new AccessControlException("method id " + Long.toHexString(id) + " is not resolvable");
    }
}
