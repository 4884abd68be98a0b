/*
 * Node-scope key that writes nothing inside its data and instead flags the element that encloses
 * it.
 */
package app.graphml.serialization;

import app.graph.Node;
import app.graphml.io.KeyScope;
import app.graphml.io.output.OutputHandler;
import app.graphml.io.output.RealizerHandler;
import app.graphml.io.output.WriteContext;

import org.w3c.dom.Element;

/**
 * Marks the element of a group node with {@code editor.foldertype="group"}, so that a group
 * without members is read back as a group. It writes no data.
 */
class GroupStateWriter implements OutputHandler {

    public KeyScope getScope() {
        return KeyScope.NODE;
    }

    public void writeKey(WriteContext ctx) {
        ctx.getWriter().attr("editor.type", "foldertype");
    }

    public void writeData(WriteContext ctx, Object item) {
        RealizerHandler h = (RealizerHandler) ctx.lookup(RealizerHandler.class);
        // Only an AdapterRealizerHandler knows about groups; with any other RealizerHandler, or
        // none, nothing is marked.
        if (h instanceof AdapterRealizerHandler && ((AdapterRealizerHandler) h).isGroup((Node) item)) {
            ((Element) ctx.getWriter().getCurrent().getParentNode()).setAttribute("editor.foldertype", "group");
        }
    }
}
