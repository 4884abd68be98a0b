/*
 * Copies label model and parameter attributes from a label element into a plain attribute map. A
 * LabelModelHandler walks the label's children and fills two slots of names and nodes, which are
 * then filtered by label kind.
 */
package app.graphml.serialization;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads the label model and model parameter of a label element,
 * {@code <y:LabelModel><y:NodeLabelModel model="sides"/></y:LabelModel>} and
 * {@code <y:ModelParameter><y:NodeLabelModelParameter anchor="n"/></y:ModelParameter>}, into the
 * label's attributes (model, position, anchor), as LabelParser applies them. A model or parameter
 * of the other label kind (EdgeLabelModel on a node label) is skipped.
 */
class LabelModelUpdater {

    void update(Element label, Map attributes) {
        String[] names = new String[2];
        Node[] nodes = new Node[2];
        ShapeNodeReader.forEachChild(label, new LabelModelHandler(this, names, nodes));
        // A NodeLabel element gives NodeLabelModel, which matches both NodeLabelModel and
        // NodeLabelModelParameter but not EdgeLabelModel.
        String kind = label.getLocalName() + "Model";
        for (int i = 0; i < 2; i++) {
            // Empty slots are skipped, and a filled slot is expected to carry its name as well.
            if (nodes[i] != null && names[i].startsWith(kind)) {
                NamedNodeMap attrs = nodes[i].getAttributes();
                for (int j = 0; j < attrs.getLength(); j++) {
                    // Attributes are copied by name, so a later slot overwrites an earlier one
                    // that has the same attribute name.
                    attributes.put(attrs.item(j).getNodeName(), attrs.item(j).getNodeValue());
                }
            }
        }
    }
}
