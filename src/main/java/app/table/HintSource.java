package app.table;

/**
 * What paints a graph (a view); painters find it in the ObjectHintKey rendering hint.
 */
public interface HintSource {
}
