package app.graphml.io;

/**
 * Ids of the graph items in a GraphML document.
 */
public interface ReferenceResolver {

    /** The id written for the item; the same item always gets the same id. */
    String getId(Object item);

    /** Records the item read under the id. */
    void register(String id, Object item);

    /** The item read under the id, or null. */
    Object resolve(String id);
}
