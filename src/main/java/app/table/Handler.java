package app.table;

/**
 * Single-method callback taking a LayoutEdge, so it can be given as a lambda.
 */
public interface Handler {
    void handle(LayoutEdge edge);
}
