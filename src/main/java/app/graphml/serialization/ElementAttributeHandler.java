/*
 * Called by GraphAttributeReader for every y-namespace element under an item, with that reader's
 * configuration context, so realizer and label settings can be applied.
 */
package app.graphml.serialization;

import app.graphml.io.input.ParseContext;
import app.table.ConfigurationContext;

import org.w3c.dom.Node;

/**
 * Handles the attributes of an element read (a realizer or a label).
 */
public interface ElementAttributeHandler {

    void handleAttribute(Node element, ConfigurationContext scope, ParseContext ctx);
}
