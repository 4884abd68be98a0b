package app.util;

import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;

/**
 * Reports errors that a user action ran into: always to the log, and in a message box when a
 * display is there.
 */
public class ErrorReporter {

    public static void report(Throwable t) {
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace));
        Log.error(trace.toString());
        show(t.getClass().getSimpleName() + ": " + t.getMessage());
    }

    public static void reportOutOfMemory(OutOfMemoryError e) {
        Log.error("Out of memory: " + e.getMessage());
        show("Not enough memory to complete the operation.");
    }

    private static void show(String message) {
        if (!GraphicsEnvironment.isHeadless()) {
            JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
