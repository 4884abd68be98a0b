/*
 * A handler's position in the registry becomes its key id (d0, d1 and so on), which the key
 * element and every data element it writes share.
 */
package app.graphml.io.output;

import app.graphml.io.KeyScope;

/**
 * Writes the data of one GraphML key: the key's attributes and, for each item of its scope, the
 * content of the item's data element (a data element left empty is dropped).
 */
public interface OutputHandler {

    KeyScope getScope();

    /** Writes the attributes and content of the key element, the writer's current element. */
    void writeKey(WriteContext ctx) throws SerializationException;

    void writeData(WriteContext ctx, Object item) throws SerializationException;
}
