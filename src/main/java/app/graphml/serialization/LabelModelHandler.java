/*
 * Filters DOM nodes: LabelModel and ModelParameter elements have their children walked by
 * ShapeNodeReader.forEachChild with a child handler constructed with this object. The names and
 * nodes arrays it holds are exposed through static accessors.
 */
package app.graphml.serialization;

import org.w3c.dom.Node;

/**
 * Visits the children of label model and model parameter nodes.
 */
class LabelModelHandler implements NodeFilter
{
    private final String[] names;
    private final Node[] nodes;

    LabelModelHandler(LabelModelUpdater outer, String[] names, Node[] nodes)
    {
        this.outer = outer;
        this.names = names;
        this.nodes = nodes;
    }

    public boolean accept(Node labelModelOrParameterNode)
    {
        String localName = labelModelOrParameterNode.getLocalName();
        if ("LabelModel".equals(localName)) {
            ShapeNodeReader.forEachChild(labelModelOrParameterNode, new LabelModelChildHandler(this));
        }
        else if ("ModelParameter".equals(localName)) {
            ShapeNodeReader.forEachChild(labelModelOrParameterNode, new ModelParameterChildHandler(this));
        }
        // Returns true for every node, whether or not its local name matched.
        return true;
    }

    static String[] getNames(LabelModelHandler handler)
    {
        // Returns the array itself, so writes through it are seen by this handler.
        return handler.names;
    }

    static Node[] getNodes(LabelModelHandler handler)
    {
        return handler.nodes;
    }

    private final LabelModelUpdater outer;
}
