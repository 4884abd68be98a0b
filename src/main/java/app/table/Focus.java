package app.table;

/**
 * The item a context works on.
 */
public interface Focus {
}
