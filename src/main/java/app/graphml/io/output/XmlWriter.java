/*
 * Builds output by appending DOM elements rather than streaming text. The writer keeps a cursor
 * node: startElement descends into a new child and endElement climbs back to the parent, so calls
 * must be balanced. The attribute setters always act on the cursor.
 */
package app.graphml.io.output;

import app.label.parse.TagWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A TagWriter into a DOM tree, below the node it was created on. Plain element names take the
 * namespace and prefix of the current element.
 */
public class XmlWriter implements TagWriter {
    private final Document doc;
    /**
     * The cursor: new elements are appended here, and it moves down on start and up on end.
     */
    private Node current;

    public XmlWriter(Node parent) {
        // Accepts a Document or any node inside one, because a Document's owner document is null
        // in DOM.
        this.doc = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
        this.current = parent;
    }

    public Element getCurrent() {
        // The cast fails while the cursor is still a Document, that is, before the first element
        // is started.
        return (Element) current;
    }

    public void writeStartElement(String prefix, String localName, String nsUri) {
        // A null prefix gives an unprefixed name; prefix y with name ShapeNode gives y:ShapeNode.
        Element e = doc.createElementNS(nsUri, prefix == null ? localName : prefix + ":" + localName);
        current.appendChild(e);
        current = e;
    }

    public void startElement(String name) {
        // Prefix and namespace come from the cursor, so a child Fill started under y:ShapeNode
        // becomes y:Fill in the same namespace.
        writeStartElement(current.getPrefix(), name, current.getNamespaceURI());
    }

    public void endElement() {
        // Each call must pair with an earlier start; an extra end moves the cursor above the node
        // the writer was created on.
        current = current.getParentNode();
    }

    /** Sets the attribute of the current element; a null value is not written. */
    public void attr(String name, String value) {
        if (value != null) {
            ((Element) current).setAttribute(name, value);
        }
    }

    public void attr(String name, int value) {
        // The numeric and boolean overloads go through String.valueOf, so 2.5 becomes "2.5" and
        // true becomes "true".
        attr(name, String.valueOf(value));
    }

    public void attr(String name, double value) {
        attr(name, String.valueOf(value));
    }

    public void attr(String name, boolean value) {
        attr(name, String.valueOf(value));
    }
}
