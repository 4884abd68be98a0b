package app.util;

/**
 * A recorded change that knows the point it happened at (an offset in world coordinates).
 */
public interface Undoable {
    double getOffsetX();

    double getOffsetY();
}
