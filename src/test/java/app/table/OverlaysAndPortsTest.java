/*
 * Covers two canvas features. One is a port styled by a PortStyleAdapter that paints and hit-tests
 * through a map from interface class to implementation. The other is the overlays and edits of
 * dragging a node with DragMode. Helpers build a 400 by 300 canvas, paint it into an image, place
 * nodes by their centers and dispatch left-button mouse events to the view component. The drag
 * test follows one sequence: drag a node onto a group, drop it, click the resize handle twice,
 * resize, then step the edit history back and forth.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.Node;
import app.tree.model.GraphAdapter;
import java.awt.*;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.*;
import org.junit.jupiter.api.Test;

/** Ports painted from a resource map; the overlays node drags show in the view. */
class OverlaysAndPortsTest {
    static GraphCanvas canvas(Graph graph) {
        GraphCanvas canvas = new GraphCanvas(graph);
        canvas.setSize(400, 300);
        return canvas;
    }

    static BufferedImage paint(GraphCanvas canvas) {
        // Image type 1 is BufferedImage.TYPE_INT_RGB.
        BufferedImage img = new BufferedImage(400, 300, 1);
        Graphics2D g = img.createGraphics();
        canvas.paint(g);
        g.dispose();
        return img;
    }

    static Node at(Graph graph, double x, double y) {
        Node node = graph.createNode();
        graph.getLayoutNode(node).setCenter(x, y);
        return node;
    }

    static void mouse(GraphCanvas canvas, int id, int x, int y) {
        ViewComponent v = canvas.getViewComponent();
        // Every event carries BUTTON1_DOWN_MASK and BUTTON1, releases included.
        v.dispatchEvent(new MouseEvent(v, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void portIsPaintedAndHitThroughItsResourceMap() {
        Graph graph = new Graph();
        // The port sits 20 right of the node centered at (100, 100). The painted 6 by 6 square
        // therefore spans 117 to 123 by 97 to 103, so (120, 100) is red and (121, 101) hits, while
        // the node center (100, 100) misses.
        NodePort port = new NodePort(20, 0);
        graph.getLayoutNode(at(graph, 100, 100)).addPort(port);
        Map parts = new HashMap();
        parts.put(NodePainter.class, new NodePainter() {
            public void paintBack(LayoutNode n, Graphics2D g) {
                g.setColor(Color.RED);
                g.fill(new Rectangle2D.Double(n.getCenterX() - 3, n.getCenterY() - 3, 6, 6));
            }
            public void paintFront(LayoutNode n, Graphics2D g) { }
        });
        parts.put(Picker.class, (Picker) (n, x, y) -> Math.abs(x - n.getCenterX()) <= 3 && Math.abs(y - n.getCenterY()) <= 3);
        PortStyleAdapter style = new PortStyleAdapter(parts);
        port.setStyle(style);
        assertEquals(Color.RED.getRGB(), paint(canvas(graph)).getRGB(120, 100));
        assertTrue(style.containsPoint(port, 121, 101));
        assertFalse(style.containsPoint(port, 100, 100));
        // The map supplies no implementation for intersects, and the call is expected to throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> style.intersects(port, 0, 0, 1, 1, null));
    }

    @Test
    void nodeDragShowsGuideAndDropHintAndDropsIntoTheGroup() {
        Graph graph = new Graph();
        // An edit history is needed for the undo and redo checks at the end.
        graph.setHistory(new EditHistory(graph));
        GraphAdapter groups = new GraphAdapter(graph);
        Node group = at(graph, 200, 150);
        groups.convertToGroup(group);
        Node node = at(graph, 50, 50);
        GraphCanvas canvas = canvas(graph);
        // With both modes installed, a press on a node drags the node, as the unchanged view
        // origin of 0 confirms.
        new NavigationMode().install(canvas);
        new DragMode().install(canvas);
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 50, 50);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 200, 150);
        BufferedImage img = paint(canvas);
        // -1 is opaque white as getRGB returns it.
        int white = -1;
        assertNotEquals(white, img.getRGB(50, 200), "drag guide");
        // These pixels must be covered by the drag overlays while dragging; (50, 200) must be
        // white again after the drop.
        assertNotEquals(white, img.getRGB(182, 150), "drop hint");
        assertEquals(200, graph.getLayoutNode(node).getCenterX(), 1e-9);
        assertEquals(0, canvas.getViewOrigin().getX(), 1e-9, "no pan");
        mouse(canvas, MouseEvent.MOUSE_RELEASED, 200, 150);
        assertSame(group, groups.parentOf(node));
        assertEquals(white, paint(canvas).getRGB(50, 200));
        // (214, 164) is used as the resize handle; two press-release pairs without motion must
        // record no history step, which the final double undo proves.
        for (int i = 0; i < 2; i++) { // clicks on the handle change nothing
            mouse(canvas, MouseEvent.MOUSE_PRESSED, 214, 164);
            mouse(canvas, MouseEvent.MOUSE_RELEASED, 214, 164);
        }
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 214, 164);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 240, 180);
        assertNotEquals(white, paint(canvas).getRGB(240, 150), "resize guide");
        // Dragging the handle 26 pixels right leaves a width of 55 where it was 30.
        assertEquals(55, graph.getLayoutNode(node).getWidth(), 1e-9);
        graph.getHistory().undo();
        assertEquals(30, graph.getLayoutNode(node).getWidth(), 1e-9, "undo restores the size");
        graph.getHistory().redo();
        assertEquals(55, graph.getLayoutNode(node).getWidth(), 1e-9);
        // The first undo reverts the resize and the second reverts the move into the group,
        // bringing the center back to x 50; a step recorded by the handle clicks would stop the
        // second undo short of that.
        graph.getHistory().undo();
        graph.getHistory().undo();
        assertEquals(50, graph.getLayoutNode(node).getCenterX(), 1e-9, "the clicks left no step");
    }
}
