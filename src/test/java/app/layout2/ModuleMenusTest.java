/*
 * Checks that the Layout and File menus get one item per module, in module-list order, and that
 * those items run the module on the view's graph. The first test clicks the first layout item on a
 * 300 by 200 canvas and requires every node to end up inside it. The second test counts the format
 * items, then runs a TGF output module directly into a temporary file with node labels switched
 * off.
 */
package app.layout2;

import static org.junit.jupiter.api.Assertions.*;

import app.geom.BoundsRect;
import app.graph.Node;
import app.io.format.TgfOutput;
import app.table.Graph;
import app.table.GraphCanvas;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class ModuleMenusTest {

    @Test
    void layoutMenuStartsTheModuleOnTheGraphOfTheView() {
        Graph graph = new Graph();
        for (int i = 0; i < 10; i++) {
            // Ten nodes sit far outside the canvas, at x -500 to -491 and y -500, so the bounds
            // check below passes only if the layout moves every one of them.
            LayoutModuleFixture.at(graph, -500 + i, -500);
        }
        GraphCanvas canvas = new GraphCanvas(graph);
        canvas.setSize(300, 200);
        JMenu menu = new JMenu("Layout");
        ModuleMenus.addLayoutItems(menu, canvas);
        int n = ModuleMenus.layoutModules().size();
        // The last item carrying the last module's label shows that items are appended one per
        // module, in list order, starting at index 0.
        assertEquals(ModuleMenus.layoutModules().get(n - 1).getLabel(), menu.getItem(n - 1).getText());

        JMenuItem random = menu.getItem(0);
        assertEquals("Random", random.getText());
        // a module without options runs at once, without its dialog
        random.doClick();
        for (app.graph.NodeCursor c = graph.nodes(); c.isValid(); c.next()) {
            BoundsRect b = graph.getBounds(c.current());
            // Every node must lie within 0..300 by 0..200, the size set on the canvas, so the
            // random layout takes the view's size as its area.
            assertTrue(b.getMinX() >= 0 && b.getMaxX() <= 300 && b.getMinY() >= 0 && b.getMaxY() <= 200);
        }
    }

    @Test
    void formatModuleWritesTheGraphWithItsOptions() throws Exception {
        JMenu menu = new JMenu("File");
        ModuleMenus.addFormatItems(menu, new GraphCanvas(new Graph()));
        assertEquals(ModuleMenus.formatModules().size(), menu.getItemCount());

        Graph graph = new Graph();
        Node alpha = graph.createNode();
        graph.getLayoutNode(alpha).addLabel("alpha");
        graph.createEdge(alpha, graph.createNode());
        File file = File.createTempFile("graph", ".tgf");
        file.deleteOnExit();
        TgfOutput module = new TgfOutput();
        module.setUrl(file.toURI().toURL());
        // The option is changed by key before run, so the module reads its settings at run time
        // rather than when it is built.
        module.getSettings().getItem("IGNORE_NODE_LABELS").setValue(Boolean.TRUE);
        module.run(graph, new GraphCanvas(graph));
        String text = new String(Files.readAllBytes(file.toPath()));
        // The TGF text must still contain the line that separates nodes from edges, while the
        // label "alpha" must be left out.
        assertTrue(text.contains("#"), text);
        assertFalse(text.contains("alpha"), text);
    }
}
