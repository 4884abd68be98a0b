/*
 * Turns a y:NodeLabel or y:EdgeLabel element into a NodeLabel or EdgeLabel. LabelParser parses the
 * element, LabelModelUpdater adjusts the parsed attribute map, and the map is applied to the new
 * label before its offset is set. Any other element gives null, so another handler can take it.
 */
package app.graphml.serialization;

import app.graphml.io.GraphMLHandler;
import app.graphml.io.input.DeserializationHandler;
import app.graphml.io.input.ParseContext;
import app.label.parse.AttributeParser;
import app.label.parse.LabelParser;
import app.table.EdgeLabel;
import app.table.Graph;
import app.table.Label;
import app.table.NodeLabel;

import org.w3c.dom.Element;

/**
 * Reads a {@code <y:NodeLabel>} or {@code <y:EdgeLabel>}: LabelParser applies its attributes and
 * those of its label model and model parameter; the parameter's offset places it (a free node label
 * without offset by its x, y).
 */
class LabelStyleReader implements DeserializationHandler {

    LabelStyleReader(GraphMLSerializerRegistry outer) {
    }

    public Object deserialize(ParseContext ctx, Element element) {
        String kind = element.getLocalName();
        if (!GraphMLHandler.Y_NS.equals(element.getNamespaceURI()) || !"NodeLabel".equals(kind) && !"EdgeLabel".equals(kind)) {
            return null;
        }
        Label label = "NodeLabel".equals(kind) ? new NodeLabel() : new EdgeLabel();
        LabelParser p = new LabelParser();
        // The graph's URL goes to the parser only when the context's graph is a Graph; otherwise
        // the base URL is null.
        p.baseUrl = ctx.getGraph() instanceof Graph ? ((Graph) ctx.getGraph()).getUrl() : null;
        p.parse(element);
        // Runs between parse and applyAttributes, so whatever it changes in the attribute map
        // reaches the label.
        new LabelModelUpdater().update(element, p.getAttributes());
        p.applyAttributes(label);
        label.setOffset(p.getDouble("offsetX"), p.getDouble("offsetY"));
        if (label.getModel() == 4 && label instanceof NodeLabel && !p.getAttributes().containsKey("offsetX")
            && p.getAttributes().containsKey("x") && element.getParentNode() instanceof Element) {
            // free placement by x, y (a file made by hand): LabelParser's offset from the node's x, y,
            // which it cannot take here as the label is not yet in its node
            AttributeParser node = new AttributeParser();
            node.parse((Element) element.getParentNode());
            // Example: a label at x 30, y 50 inside a node element at x 10, y 20 gets the offset
            // 20, 30.
            label.setOffset(p.getDouble("x") - node.getDouble("x"), p.getDouble("y") - node.getDouble("y"));
        }
        return label;
    }
}
