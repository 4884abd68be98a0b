package app.util;

/**
 * The model behind a displayed graph: where derived graphs go (the sink), and how the display is
 * brought up to date after an item changed.
 */
public interface GraphModel {
    /** The graph results are put into. */
    Object getSink();

    /** Brings the display up to date after the item changed. */
    void update(Object item);
}
