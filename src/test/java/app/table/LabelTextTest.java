/*
 * Checks three things about label text by rendering and querying real objects. A label painted
 * into too narrow a box ends in an ellipsis. A click on the link part of an HTML node label
 * reaches the canvas's hyperlink listener, while a click on its plain text does not. A node
 * label's auto-size policy stretches it to the node's width or height. The ellipsis check paints
 * into an offscreen image and measures the ink height of the rightmost columns, because dots are
 * flat where a letter is tall.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.Test;

import app.geom.BoundsRect;

/** Label text: ellipsis, HTML links, node label size policy. */
class LabelTextTest {

    /** Vertical extent (rows) of the dark pixels in the rightmost 6 painted columns. */
    static int rightEndHeight(String text, int boxWidth) {
        BufferedImage img = new BufferedImage(300, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 300, 60);
        Label label = new Label(text);
        label.font = new Font("Dialog", Font.BOLD, 24);
        TextRenderer.INSTANCE.paint(label, g, 0, 0, boxWidth, 34);
        g.dispose();
        // Scans every pixel and keeps the largest x whose blue channel is below 128, so right ends
        // as the last column with dark ink on the white background.
        int right = -1;
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 60; y++) {
                if ((img.getRGB(x, y) & 0xFF) < 128) right = x;
            }
        }
        // A right of -1 (nothing painted) or one at or past boxWidth fails here, so the ink must
        // end inside the box.
        assertTrue(right > 0 && right < boxWidth);
        int top = 60, bottom = -1;
        // Covers the six columns right-5 to right and records the topmost and bottommost dark
        // rows; a W spans most of its 24-point height, dots only a few rows.
        for (int x = right - 5; x <= right; x++) {
            for (int y = 0; y < 60; y++) {
                if ((img.getRGB(x, y) & 0xFF) < 128) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        return bottom - top + 1;
    }

    @Test
    void tooLongTextEndsWithEllipsis() {
        // a full W is tall; the dots of the ellipsis are flat
        assertTrue(rightEndHeight("WWW", 200) > 10);
        // Fifteen bold W's cannot fit in 120 pixels, so the painted end must be the ellipsis,
        // whose ink stays within 5 rows.
        assertTrue(rightEndHeight("WWWWWWWWWWWWWWW", 120) <= 5);
    }

    @Test
    void clickOnAnHtmlLabelLinkReachesTheViewsLinkListener() {
        Graph graph = new Graph();
        LayoutNode node = graph.getLayoutNode(graph.createNode(200, 60));
        node.setLocation(100, 100);
        NodeLabel label = node.addLabel("<html><a href=\"http://example.org/a\">link</a> and plain text</html>");
        BoundsRect box = label.getBoundsRect();
        assertTrue(box.width > 40);

        List<HyperlinkEvent> events = new ArrayList<>();
        GraphCanvas canvas = ZoomPanTest.canvas(graph);
        canvas.setHyperlinkListener(events::add);
        int y = (int) box.getCenterY();
        // Six pixels inside the right edge lies over the plain text, so no event may arrive; six
        // pixels inside the left edge lies over the link.
        ZoomPanTest.mouse(canvas, MouseEvent.MOUSE_CLICKED, (int) (box.x + box.width - 6), y, 0);
        assertTrue(events.isEmpty());
        ZoomPanTest.mouse(canvas, MouseEvent.MOUSE_CLICKED, (int) box.x + 6, y, 0);
        assertEquals(1, events.size());
        assertEquals(HyperlinkEvent.EventType.ACTIVATED, events.get(0).getEventType());
        assertEquals("http://example.org/a", events.get(0).getURL().toString());
    }

    @Test
    void boundsAdjusterGrowsNodeLabelByPolicy() {
        Graph graph = new Graph();
        LayoutNode r = graph.getLayoutNode(graph.createNode(200, 80));
        NodeLabel label = r.addLabel("x");
        double h = label.getHeight();
        // Policy 1 takes the node's width of 200 and keeps the label's own height; policy 2 takes
        // the node's height of 80 and leaves the width below 200.
        label.setAutoSizePolicy((byte) 1);
        assertEquals(200, label.getWidth(), 1e-9);
        assertEquals(h, label.getHeight(), 1e-9);
        label.setAutoSizePolicy((byte) 2);
        assertEquals(80, label.getHeight(), 1e-9);
        assertTrue(label.getWidth() < 200);
    }
}
