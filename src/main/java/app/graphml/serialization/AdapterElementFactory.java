package app.graphml.serialization;

import app.graph.Edge;
import app.graph.EdgeList;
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

    public Edge createNode(ParseContext ctx) {
        Edge node = super.createNode(ctx);
        GraphAdapter adapter = GraphAdapter.forGraph(ctx.getGraph());
        CreationProperties props = (CreationProperties) ctx.lookup(CreationProperties.class);
        if (Boolean.TRUE.equals(props.get(InputSetup.GROUP))) {
            adapter.convertToGroup(node);
        }
        if (props.get(InputSetup.PARENT) != null) {
            EdgeList nodes = new EdgeList();
            nodes.add(node);
            adapter.moveToGroup(nodes, (Edge) props.get(InputSetup.PARENT));
        }
        return node;
    }
}
