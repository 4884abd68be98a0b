/*
 * Passes sink lookups and item updates on to the given MappingSet, reading its fields on every
 * call so that later changes show.
 */
package app.table;

/**
 * The routing context of a MappingSet: its sink, and updates told to the owner's model.
 */
final class ModelAdapter implements app.util.GraphModel {
    private final MappingSet mappings;

    ModelAdapter(MappingSet mappings) {
        this.mappings = mappings;
    }

    public Object getSink() {
        return mappings.sink;
    }

    public void update(Object item) {
        mappings.model.update(item);
    }
}
