package app.table;

/**
 * Single-method callback taking an Edge2, so it can be given as a lambda.
 */
public interface Handler {
    void handle(Edge2 edge);
}
