/*
 * Node realizer that loads an icon whenever its image URL is set and, in its back painting pass,
 * draws that icon stretched over the node's current box, leaving the front pass to the default
 * node painter.
 */
package app.table;

import java.awt.Graphics2D;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * A node realizer drawn as the image at a URL, scaled to the node's bounds.
 */
public class ImageNode extends LayoutNode {
    private URL image;
    private ImageIcon icon;
    private boolean alphaImage;

    public ImageNode() {
        setPainter(new NodePainter() {
            public void paintBack(LayoutNode node, Graphics2D g) {
                if (icon != null) {
                    // The box is truncated to whole pixels; with no image set nothing is painted
                    // behind the node.
                    g.drawImage(icon.getImage(), (int) getX(), (int) getY(), (int) getWidth(), (int) getHeight(), null);
                }
            }

            public void paintFront(LayoutNode node, Graphics2D g) {
                DefaultNodePainter.INSTANCE.paintFront(node, g);
            }
        });
    }

    /** The image's URL, or null. */
    public Object getImage() {
        return image;
    }

    public void setImage(URL image) {
        this.image = image;
        // The icon is rebuilt on every call, and null clears both fields.
        this.icon = image == null ? null : new ImageIcon(image);
    }

    /** Whether the image has transparent parts (so hits go through them). */
    public boolean isAlphaImage() {
        return alphaImage;
    }

    public void setAlphaImage(boolean alphaImage) {
        this.alphaImage = alphaImage;
    }
}
