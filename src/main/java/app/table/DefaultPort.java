package app.table;

import app.graphml.io.Port;

/**
 * A port read from GraphML: edges may name it as their end; it has no look of its own.
 */
public class DefaultPort implements Port {
}
