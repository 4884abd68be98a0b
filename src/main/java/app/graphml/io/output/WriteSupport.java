/*
 * Hook that receives the root element before any graph content is appended.
 */
package app.graphml.io.output;

import org.w3c.dom.Element;

/**
 * Completes the document element before the graph is written (namespace declarations, schema).
 */
public interface WriteSupport {

    void writeDocumentStart(Element root);
}
