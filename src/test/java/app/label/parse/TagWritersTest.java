/*
 * Writes a graph through GraphWriter and a NodeSerializer into a DOM document by way of XmlWriter,
 * then checks the node element and its x attribute. It then writes a NodeLabel with LabelWriter
 * into an element and reads it back with LabelParser into a new label, checking that font, text
 * colour and text all survive.
 */
package app.label.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.graphml.io.output.XmlWriter;
import app.table.Graph;
import app.table.NodeLabel;

import java.awt.Color;
import java.awt.Font;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class TagWritersTest {

    @Test
    void graphNodeAndLabelAreWrittenThroughATagWriter() throws Exception {
        Graph g = new Graph();
        g.getLayoutNode(g.createNode()).setLocation(5, 6);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        XmlWriter w = new XmlWriter(doc);
        // The first element opened becomes the document element, and GraphWriter writes each node
        // as a child of it.
        w.startElement("graph");
        new GraphWriter(new NodeSerializer(), null).write(g, w);
        Element node = (Element) doc.getDocumentElement().getFirstChild();
        assertEquals("node", node.getTagName());
        // The location was set from ints, but it is written as a double, so x reads "5.0".
        assertEquals("5.0", node.getAttribute("x"));

        NodeLabel label = new NodeLabel("hi");
        label.setFont(new Font("Serif", Font.ITALIC, 9));
        label.setTextColor(Color.RED);
        w.startElement("label");
        new LabelWriter().write(label, w);
        LabelParser parser = new LabelParser();
        // getCurrent is the label element opened above, which LabelWriter has just filled; parse
        // reads it and applyAttributes copies the result onto the empty label.
        parser.parse(w.getCurrent());
        NodeLabel read = new NodeLabel();
        parser.applyAttributes(read);
        assertEquals(label.getFont(), read.getFont());
        assertEquals(Color.RED, read.getTextColor());
        assertEquals("hi", read.getText());
    }
}
