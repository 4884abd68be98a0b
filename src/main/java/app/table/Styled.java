package app.table;

/**
 * Has fill, line and text colours and a stroke.
 */
public interface Styled {
}
