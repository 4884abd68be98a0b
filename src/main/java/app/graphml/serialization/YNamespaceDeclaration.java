/*
 * When a document starts, binds the prefix "y" on its root element to GraphMLHandler.Y_NS. The
 * y-prefixed elements written later then resolve to that namespace.
 */
package app.graphml.serialization;

import app.graphml.io.GraphMLHandler;
import app.graphml.io.output.WriteSupport;

import javax.xml.XMLConstants;

import org.w3c.dom.Element;

/**
 * Declares the "y" namespace of the realizer elements on the document element.
 */
class YNamespaceDeclaration implements WriteSupport {

    public void writeDocumentStart(Element root) {
        // DOM accepts an xmlns-prefixed attribute only in the XMLNS attribute namespace.
        root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:y", GraphMLHandler.Y_NS);
    }
}
