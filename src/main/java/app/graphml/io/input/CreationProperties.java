package app.graphml.io.input;

import java.util.HashMap;

/**
 * What the data of a node or edge element gave before the item is created, by key (for example
 * "y.io.graphml.input.CreationPropertyKeys.REALIZER").
 */
public class CreationProperties extends HashMap<Object, Object> {
}
