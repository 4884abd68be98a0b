/*
 * Creates nodes during a GraphML read. The base factory makes the node, then the
 * CreationProperties gathered for the node element decide its place in the group hierarchy kept by
 * the graph's GraphAdapter.
 */
package app.graphml.serialization;

import app.graph.Node;
import app.graph.NodeList;
import app.graphml.io.input.CreationProperties;
import app.graphml.io.input.InputSetup;
import app.graphml.io.input.ParseContext;
import app.tree.model.GraphAdapter;

/**
 * Creates nodes like DefaultRealizerFactory and puts them into the group hierarchy of the graph's
 * GraphAdapter: a group element becomes a group node, and a node read inside a group's graph
 * lies in that group.
 */
class AdapterElementFactory extends DefaultRealizerFactory {

    public Node createNode(ParseContext ctx) {
        Node node = super.createNode(ctx);
        GraphAdapter adapter = GraphAdapter.forGraph(ctx.getGraph());
        CreationProperties props = (CreationProperties) ctx.lookup(CreationProperties.class);
        // Boolean.TRUE.equals treats a missing or non-Boolean GROUP entry as false. Conversion
        // runs before the move, so a group read inside another group becomes a group and is then
        // nested.
        if (Boolean.TRUE.equals(props.get(InputSetup.GROUP))) {
            adapter.convertToGroup(node);
        }
        if (props.get(InputSetup.PARENT) != null) {
            // moveToGroup takes a NodeList, so the single node is wrapped in one.
            NodeList nodes = new NodeList();
            nodes.add(node);
            adapter.moveToGroup(nodes, (Node) props.get(InputSetup.PARENT));
        }
        return node;
    }
}
