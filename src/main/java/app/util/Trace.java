package app.util;

/**
 * Debug tracing: a message about an object, printed when the system property "app.trace" is set.
 */
public final class Trace {
    private Trace() {
    }

    public static void log(Object source, String message) {
        if (Boolean.getBoolean("app.trace")) {
            System.err.println(source.getClass().getSimpleName() + ": " + message);
        }
    }
}
