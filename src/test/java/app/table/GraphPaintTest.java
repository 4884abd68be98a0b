/*
 * Paints graphs into a 200 by 120 white image and checks chosen pixels: node fill and border,
 * edges with arrows and end markers, nested groups, self-loops, and multi-line and rotated labels.
 * It also checks that a TransformedPainter around a TargetPainter scales a hidden label for the
 * length of a paint. paint draws a graph with a new canvas, and dark counts a pixel as ink when
 * its red, green and blue sum to less than 200.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import app.graph.Node;
import app.graph.Edge;

/** The view paints nodes, edges with arrows and labels where their realizers say. */
class GraphPaintTest {

    static BufferedImage paint(Graph graph) {
        // Every test image is 200 by 120, which bounds the pixel loops below.
        BufferedImage img = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 120);
        new GraphCanvas(graph).paintGraph(g);
        g.dispose();
        return img;
    }

    static boolean dark(BufferedImage img, int x, int y) {
        Color c = new Color(img.getRGB(x, y));
        // Black (sum 0) counts as dark, while pure red (255) and white (765) do not.
        return c.getRed() + c.getGreen() + c.getBlue() < 200;
    }

    @Test
    void nodeIsPaintedInItsBounds() {
        Graph graph = new Graph();
        Node n = graph.createNode(40, 30);
        graph.setLocation(n, 10, 20);
        graph.getLayoutNode(n).setFillColor(Color.RED);
        BufferedImage img = paint(graph);
        // (30, 35) lies inside the node at 10..50 by 20..50 and shows the fill; (60, 35) lies
        // outside; (10, 35) lies on the left border line.
        assertEquals(Color.RED.getRGB(), img.getRGB(30, 35));
        assertEquals(Color.WHITE.getRGB(), img.getRGB(60, 35));
        assertTrue(dark(img, 10, 35));
    }

    @Test
    void edgeRunsBetweenNodeBordersWithArrowOrMarkerAtTarget() {
        Graph graph = new Graph();
        Node a = graph.createNode(20, 20);
        Node b = graph.createNode(20, 20);
        graph.setLocation(a, 0, 40);
        // a spans 0..20 and b 100..120 in x, both 40..60 in y, so the edge runs along y 50.
        graph.setLocation(b, 100, 40);
        Edge e = graph.createEdge(a, b);
        BufferedImage img = paint(graph);
        assertTrue(dark(img, 60, 50));
        // (92, 48) falls inside the arrowhead just before b's border at x 100; (92, 44) is wider
        // than the head.
        assertTrue(dark(img, 92, 48));
        assertFalse(dark(img, 92, 44));

        graph.edgeOf(e).setOuterEnd(Arrow.NONE);
        // Without an end the same pixel stays light.
        assertFalse(dark(paint(graph), 92, 48));

        // a crow's-foot end, as a file names it, is painted by its marker: fork prongs and a hollow dot
        graph.edgeOf(e).setOuterEnd(Arrow.forName("crows_foot_many_optional"));
        img = paint(graph);
        // The prong tips at (98, 45) and (98, 55) and the dot at (80, 50) are inked, while (85,
        // 50) inside the hollow dot is not.
        assertTrue(dark(img, 98, 45) && dark(img, 98, 55) && dark(img, 80, 50));
        assertFalse(dark(img, 85, 50));
    }

    @Test
    void transformedPainterScalesAHiddenLabelThatTargetPainterShowsForOnePaint() {
        Graph graph = new Graph();
        LayoutNode r = graph.getLayoutNode(graph.createNode(10, 10));
        r.setLocation(90, 50);
        NodeLabel label = r.addLabel("WWW");
        label.setVisible(false);
        TransformedPainter painter = new TransformedPainter(new TargetPainter(label));
        // The unscaled bounds of the wrapped painter, used as the area outside which no ink should
        // show once scaling is off.
        java.awt.Rectangle plain = new java.awt.Rectangle(TransformedPainter.getWrapped(painter).getBounds());
        double[] params = TransformedPainter.getTransformParams(painter);
        // it starts unsheared and scaled to nothing
        params[4] = params[5] = 2;
        assertEquals(2 * plain.width, painter.getBounds().width, 2);
        int[] outside = new int[2];
        for (int pass = 0; pass < 2; pass++) {
            BufferedImage img = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 200, 120);
            painter.paint(g);
            for (int y = 0; y < 120; y++) {
                for (int x = 0; x < 200; x++) {
                    outside[pass] += dark(img, x, y) && !plain.contains(x, y) ? 1 : 0;
                }
            }
            // The first pass paints with params[4] at 2, the second with it at 0, after which
            // nothing may show outside the plain bounds.
            params[4] = 0;
        }
        assertTrue(outside[0] > 10);
        assertEquals(0, outside[1]);
        // The label is hidden again after painting, so it is shown for the paint only.
        assertFalse(label.isVisible());
    }

    @Test
    void edgesShowOverNestedGroupsAndEndAtAnEllipse() {
        Graph graph = new Graph();
        app.tree.model.GraphAdapter groups = new app.tree.model.GraphAdapter(graph);
        Node inner = graph.createNode(60, 60);
        Node outer = graph.createNode(190, 110);
        graph.setLocation(inner, 100, 40);
        graph.setLocation(outer, 5, 5);
        graph.getLayoutNode(inner).setFillColor(Color.BLUE);
        graph.getLayoutNode(outer).setFillColor(Color.YELLOW);
        groups.convertToGroup(inner);
        groups.convertToGroup(outer);
        // inner (100..160 by 40..100, blue) is moved into outer (5..195 by 5..115, yellow).
        groups.moveToGroup(new app.graph.NodeList(inner), outer);
        Node a = graph.createNode(20, 20);
        graph.setLocation(a, 20, 50);
        ShadowNode ellipse = new ShadowNode();
        // Shape code 2 is used as the ellipse; the distance check at the end agrees with a circle.
        ellipse.setShape((byte) 2);
        ellipse.setSize(40, 40);
        // A 40 by 40 shape at (110, 70), centre (130, 90), radius 20.
        ellipse.setLocation(110, 70);
        Node b = graph.createNode(ellipse);
        Edge e = graph.createEdge(a, b);
        BufferedImage img = paint(graph);
        assertEquals(Color.BLUE.getRGB(), img.getRGB(150, 50), "the inner group over the outer one");
        // (60, 69) lies on the line from a's centre (30, 60) to (130, 90): slope 0.3, so 60 + 30 ×
        // 0.3 = 69.
        assertTrue(dark(img, 60, 69), "the edge over the outer group");
        GraphCanvas canvas = new GraphCanvas(graph);
        // Picking with mask 1 | 2 gives first the element painted on top: the edge over outer,
        // inner over outer.
        assertSame(e, canvas.pick(60, 69, 1 | 2, true).first(), "a click takes what is painted on top");
        assertSame(inner, canvas.pick(150, 50, 1 | 2, true).first());
        EdgeRoute route = graph.edgeOf(e).getRoute();
        // The route's last point lies 20 from the centre, on the circle rather than on its
        // bounding box.
        assertEquals(20, route.getPoint(route.pointCount() - 1).distance(130, 90), 0.01);
    }

    @Test
    void selfLoopWithoutBendsIsPaintedRoundTheNodeCorner() {
        Graph graph = new Graph();
        Node n = graph.createNode(20, 20);
        graph.setLocation(n, 80, 50);
        graph.createEdge(n, n);
        BufferedImage img = paint(graph);
        // The node spans 80..100 by 50..70; inked points above it and to its right show the loop
        // going round the top-right corner.
        assertTrue(dark(img, 90, 40) && dark(img, 110, 30) && dark(img, 120, 45) && dark(img, 110, 60));
    }

    @Test
    void multiLineLabelIsPaintedLineByLineInItsBox() {
        Graph graph = new Graph();
        Node n = graph.createNode(120, 100);
        graph.setLocation(n, 40, 10);
        LayoutNode r = graph.getLayoutNode(n);
        r.setFillColor(Color.WHITE);
        r.setLineColor(null);
        // Three lines, the middle one empty.
        NodeLabel label = r.addLabel("XX\n\nXX");
        label.setFont(new Font("Dialog", Font.BOLD, 20));
        app.geom.BoundsRect box = label.getBoundsRect();
        assertEquals(r.getCenterY(), box.getCenterY(), 0.5);
        // Each of the three lines is taller than the 20-point font.
        assertTrue(box.height > 3 * 20);
        BufferedImage img = paint(graph);
        int third = (int) (box.height / 3);
        int[] rows = new int[3];
        for (int y = (int) box.y; y < box.y + box.height; y++) {
            for (int x = (int) box.x; x < box.x + box.width; x++) {
                if (dark(img, x, y)) {
                    // The box is split into thirds; pixels in the remainder below three thirds are
                    // counted in the last row.
                    rows[Math.min(2, (int) ((y - box.y) / third))]++;
                }
            }
        }
        assertTrue(rows[0] > 20 && rows[2] > 20);
        // Ink shows in the first and last thirds, and none in the empty middle line.
        assertEquals(0, rows[1]);
    }

    @Test
    void rotatedLabelIsPaintedAlongItsUpVector() {
        Graph graph = new Graph();
        LayoutNode r = graph.getLayoutNode(graph.createNode(10, 10));
        r.setLocation(90, 50);
        NodeLabel label = r.addLabel("WWWWWW");
        label.setRotationAngle(90);
        BufferedImage img = paint(graph);
        int minX = 200, maxX = 0, minY = 120, maxY = 0;
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 200; x++) {
                // Pixels within 88..102 by 48..62 are skipped: the node at 90..100 by 50..60 plus
                // 2 pixels of border.
                if (dark(img, x, y) && (x < 88 || x > 102 || y < 48 || y > 62)) {
                    minX = Math.min(minX, x); maxX = Math.max(maxX, x); minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                }
            }
        }
        // The ink is more than twice as tall as it is wide, so the text runs vertically.
        assertTrue(maxY - minY > 2 * (maxX - minX));
        // Its horizontal centre is the node's centre x of 95, within 3 pixels.
        assertEquals(95, (minX + maxX) / 2.0, 3);
    }
}
