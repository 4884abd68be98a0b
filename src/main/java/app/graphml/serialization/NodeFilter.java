/*
 * Callback for ShapeNodeReader.forEachChild, called once for each child element.
 */
package app.graphml.serialization;

import org.w3c.dom.Node;

/**
 * Visits DOM nodes; returning false stops the visit.
 */
interface NodeFilter {

    boolean accept(Node node);
}
