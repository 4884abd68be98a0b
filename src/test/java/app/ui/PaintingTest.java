/*
 * Checks two painting helpers against pixels and calls: ScaledShapeIcon drawing a node shrunk and
 * centred inside the icon area, and OwnerListCellRenderer handing its own painting to the painter
 * it was given.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import app.table.LayoutNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

class PaintingTest {

    @Test
    void scaledShapeIconDrawsTheNodeScaledDownToFitAndCentred() {
        LayoutNode node = new LayoutNode();
        // The node lies far outside the 40 x 40 image, so red at (20, 20) shows that the icon
        // moves the node to its own position.
        node.setLocation(1000, 1000);
        node.setSize(200, 100);
        node.setFillColor(Color.red);
        ScaledShapeIcon icon = new ScaledShapeIcon(node, 32, 32);
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        icon.paintIcon(null, g, 4, 4);
        g.dispose();
        // 200 x 100 scaled by 28 / 200 gives 28 x 14, centred in the 32 x 32 icon at (4, 4)
        assertEquals(Color.red.getRGB(), image.getRGB(20, 20));
        // Alpha 0 means the pixel was never painted; the 28 x 14 shape spans y 13 to 27, so y 8
        // lies above it.
        assertEquals(0, image.getRGB(20, 8) >>> 24, "above the node stays empty");
        // The icon starts at x 4 and the shape at x 6, so x 2 stays clear.
        assertEquals(0, image.getRGB(2, 20) >>> 24, "left of the icon stays empty");
    }

    @Test
    void ownerPaintsOverTheListCell() {
        List<Component> painted = new ArrayList<>();
        OwnerListCellRenderer renderer = new OwnerListCellRenderer((c, g) -> painted.add(c));
        Component cell = renderer.getListCellRendererComponent(new JList(), "x", 0, false, false);
        cell.setSize(20, 10);
        cell.paint(new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB).getGraphics());
        // The painter must be called exactly once during paint, with the renderer itself as the
        // cell.
        assertEquals(List.of(renderer), painted);
    }
}
