/*
 * Reads table group nodes. The factory always makes a GroupNode. readPart adds Column and Row
 * children to that group's table and passes every other child to ShapeNodeReader. lane builds each
 * lane, and its nested lanes, from the element's attributes.
 */
package app.graphml.serialization;

import app.graphml.io.input.DeserializationException;
import app.graphml.io.input.ParseContext;
import app.label.parse.AttributeParser;
import app.layout.GroupNode;
import app.layout.ModelItem;
import app.layout.ModelNode;
import app.layout.TableLane;

import org.w3c.dom.Element;

/**
 * Reads a {@code <y:TableNode>} as a group node with its table: each {@code <y:Column>} and
 * {@code <y:Row>} child is a column or row, in order, and one nested in another is its child. A
 * lane's attributes are its width or height, its insets (insetTop ... insetRight) and its padding
 * (paddingTop ... paddingRight); the node's borderInset attributes are the group's border insets.
 */
class TableNodeReader extends ShapeNodeReader {

    TableNodeReader() {
        super("TableNode", a -> new GroupNode());
    }

    Object readPart(ParseContext ctx, Object realizer, Element child) throws DeserializationException {
        // The cast to GroupNode holds because this reader's factory makes only GroupNodes. Lane
        // children give null, and other children give whatever the superclass returns.
        if ("Column".equals(child.getLocalName())) {
            ((GroupNode) realizer).getTable().columns().add(lane(child));
        } else if ("Row".equals(child.getLocalName())) {
            ((GroupNode) realizer).getTable().rows().add(lane(child));
        } else {
            return super.readPart(ctx, realizer, child);
        }
        return null;
    }

    private static TableLane lane(Element element) {
        AttributeParser a = new AttributeParser();
        a.parse(element);
        // A Column makes a ModelNode sized by width, and any other element makes a ModelItem sized
        // by height. A missing width or height is 0, because getDouble returns 0 for an absent
        // attribute.
        TableLane lane = "Column".equals(element.getLocalName())
            ? new ModelNode(insets(a, "inset"), a.getDouble("width"))
            : new ModelItem(insets(a, "inset"), a.getDouble("height"));
        // Padding is set only when some attribute name starts with "padding", so a lane without
        // one keeps whatever padding TableLane starts with.
        if (a.getAttributes().keySet().stream().anyMatch(k -> ((String) k).startsWith("padding"))) {
            lane.setPadding(insets(a, "padding"));
        }
        // Only children with this element's own local name nest: Columns inside a Column and Rows
        // inside a Row. Each becomes a child lane, built by the same recursion.
        forEachChild(element, c -> {
            if (element.getLocalName().equals(c.getLocalName())) {
                lane.add(lane((Element) c));
            }
            return true;
        });
        return lane;
    }
}
