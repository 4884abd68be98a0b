/*
 * Receives each item with its element after reading; AttributeReadListener picks the
 * implementation by the item's kind.
 */
package app.graphml.serialization;

import app.graphml.io.input.ParseContext;

import org.w3c.dom.Element;

/**
 * Handles the element of a graph, node, edge or port once its item has been read (the lookup key
 * for graphs).
 */
public interface GraphAttributeHandler {

    void handleAttributes(ParseContext ctx, Object item, Element element);
}
