/*
 * Output handler for one edge key whose only content is a default realizer.
 */
package app.graphml.serialization;

import app.graphml.io.KeyScope;
import app.graphml.io.output.OutputHandler;
import app.graphml.io.output.SerializationException;
import app.graphml.io.output.WriteContext;
import app.table.Graph;

/**
 * Writes the graph's default edge realizer as the default of an edge graphics key: an edge read
 * without graphics data gets that look. It writes no data.
 */
class EdgeDefaultsWriter implements OutputHandler {

    public KeyScope getScope() {
        return KeyScope.EDGE;
    }

    public void writeKey(WriteContext ctx) throws SerializationException {
        // The key is typed edgegraphics, the same type EdgeGraphicsHandler uses for edge
        // realizers.
        ctx.getWriter().attr("editor.type", "edgegraphics");
        // For any other graph type, the key is written without a default element.
        if (ctx.getGraph() instanceof Graph) {
            // default takes the key element's prefix and namespace. The realizer is serialized
            // inside it, and endElement returns the cursor to the key.
            ctx.getWriter().startElement("default");
            ctx.serialize(((Graph) ctx.getGraph()).getDefaultEdgeRealizer());
            ctx.getWriter().endElement();
        }
    }

    public void writeData(WriteContext ctx, Object item) {
    }
}
