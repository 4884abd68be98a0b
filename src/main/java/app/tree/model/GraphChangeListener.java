/*
 * The callback GraphAdapter.fireChange calls for each change.
 */
package app.tree.model;

/**
 * Hears the changes of a graph's nodes and hierarchy.
 */
public interface GraphChangeListener {
	void handleChange(GraphChangeEvent change);
}
