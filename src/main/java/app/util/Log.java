package app.util;

import java.util.logging.Logger;

/**
 * The program's log (java.util.logging, logger "app").
 */
public class Log {
    private static final Logger LOG = Logger.getLogger("app");

    public static void warn(String message) {
        LOG.warning(message);
    }

    public static void error(String message) {
        LOG.severe(message);
    }
}
