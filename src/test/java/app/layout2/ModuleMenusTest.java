package app.layout2;

import static org.junit.jupiter.api.Assertions.*;

import app.geom.BoundsRect;
import app.graph.Edge;
import app.table.Graph;
import app.table.GraphCanvas;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class ModuleMenusTest {

    @Test
    void layoutMenuStartsTheModuleOnTheGraphOfTheView() {
        Graph graph = new Graph();
        for (int i = 0; i < 10; i++) {
            graph.createNode(-500 + i, -500, "n" + i);
        }
        GraphCanvas canvas = new GraphCanvas(graph);
        canvas.setSize(300, 200);
        JMenu menu = new JMenu("Layout");
        ModuleMenus.addLayoutItems(menu, canvas);
        assertEquals(ModuleMenus.layoutModules().size(), menu.getItemCount());

        JMenuItem random = menu.getItem(0);
        assertEquals("Random", random.getText());
        // a module without options runs at once, without its dialog
        random.doClick();
        for (app.graph.EdgeCursor c = graph.nodes(); c.isValid(); c.next()) {
            BoundsRect b = graph.getBounds(c.current());
            assertTrue(b.getMinX() >= 0 && b.getMaxX() <= 300 && b.getMinY() >= 0 && b.getMaxY() <= 200);
        }
    }
}
