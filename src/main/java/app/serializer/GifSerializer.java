/*
 * Writes the painted graph as GIF through ImageIO, after making every partly painted pixel opaque.
 */
package app.serializer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes the graph as a GIF image; a transparent background becomes the transparent colour.
 */
public class GifSerializer extends ImageSerializer {

    public GifSerializer() {
    }

    protected void write(BufferedImage image, OutputStream out) throws IOException {
        // ImageIO.write answers false when no GIF writer is registered; that becomes an
        // IOException here.
        if (!ImageIO.write(opaquePainted(image), "gif", out)) {
            throw new IOException("No GIF writer installed");
        }
    }
}
