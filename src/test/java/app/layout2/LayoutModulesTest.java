package app.layout2;

import static org.junit.jupiter.api.Assertions.*;

import app.geom.BoundsRect;
import app.graph.Node;
import app.table.GraphCanvas;
import app.ui.LayoutOptionSet;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Each layout module run as from the Layout menu, on a hand-made graph.
 */
class LayoutModulesTest extends LayoutModuleFixture {

    @Test
    void randomPlacesEveryNodeInsideTheVisibleArea() {
        tree(12);
        GraphCanvas canvas = new GraphCanvas(graph);
        // A 400 x 300 canvas at zoom 2 shows 200 x 150 graph units from offset (1000, 500), which
        // gives the x bounds 1000 to 1200 and the y bounds 500 to 650 checked below.
        canvas.setSize(400, 300);
        canvas.setZoom(2);
        canvas.setViewOffset(1000, 500);
        new RandomLayout().run(graph, canvas);
        for (Node n : nodes) {
            BoundsRect b = graph.getBounds(n);
            assertTrue(b.getMinX() >= 1000 && b.getMaxX() <= 1200 && b.getMinY() >= 500 && b.getMaxY() <= 650, b.toString());
        }
    }

    @Test
    void transformMovesEveryNodeByTheFormula() {
        tree(10);
        GraphTransformOptions module = new GraphTransformOptions();
        LayoutOptionSet options = module.getSettings();
        Map<Node, double[]> before = centers();
        options.getItem("OPERATION").setValue("TRANSLATE");
        // Every centre should move by (10, -20).
        options.getItem("TRANSLATE_X").setValue(10.0);
        options.getItem("TRANSLATE_Y").setValue(-20.0);
        module.run(graph, null);
        for (Node n : nodes) {
            assertEquals(before.get(n)[0] + 10, graph.getBounds(n).getCenterX(), 1e-9);
            assertEquals(before.get(n)[1] - 20, graph.getBounds(n).getCenterY(), 1e-9);
        }

        before = centers();
        // Taken before mirroring; the mirror maps y to 2 * cy - y, so with cy = 160 a centre at y
        // = 150 goes to 170.
        double cy = graph.getBoundingBox(graph.nodes(), graph.edges()).getCenterY();
        options.getItem("OPERATION").setValue("MIRROR_ON_X-AXIS");
        module.run(graph, null);
        for (Node n : nodes) {
            assertEquals(before.get(n)[0], graph.getBounds(n).getCenterX(), 1e-9);
            assertEquals(2 * cy - before.get(n)[1], graph.getBounds(n).getCenterY(), 1e-9);
        }

        before = centers();
        // Width of node 0 before scaling, to check that SCALE_NODE_SIZE doubles it.
        double w = graph.getBounds(nodes.get(0)).width;
        java.awt.geom.Rectangle2D box = graph.getBoundingBox(graph.nodes(), graph.edges());
        options.getItem("OPERATION").setValue("SCALE");
        options.getItem("SCALE_FACTOR").setValue(2.0);
        options.getItem("SCALE_NODE_SIZE").setValue(Boolean.TRUE);
        module.run(graph, null);
        for (Node n : nodes) {
            // Scaling by 2 about the box centre maps x to cx + 2 * (x - cx), so with cx = 240 a
            // centre at 250 goes to 260.
            assertEquals(box.getCenterX() + 2 * (before.get(n)[0] - box.getCenterX()), graph.getBounds(n).getCenterX(), 1e-9);
        }
        assertEquals(2 * w, graph.getBounds(nodes.get(0)).width, 1e-9);
    }
}
