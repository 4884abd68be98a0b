/*
 * Encodes the painted image through one caller-supplied ImageWriter, bound on each write to an
 * ImageOutputStream over the target stream.
 */
package app.serializer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes the graph as an image through the given javax.imageio writer (PNG, GIF, JPEG, BMP, ...).
 */
public class ImageIoSerializer extends ImageSerializer {
    private final ImageWriter writer;

    public ImageIoSerializer(ImageWriter writer) {
        this.writer = writer;
    }

    protected void write(BufferedImage image, OutputStream out) throws IOException {
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            // The provider's first format name decides; a GIF writer gets the image with partly
            // painted pixels made opaque.
            boolean gif = "gif".equalsIgnoreCase(writer.getOriginatingProvider().getFormatNames()[0]);
            writer.write(gif ? opaquePainted(image) : image);
        } finally {
            // Runs even when writing fails, detaching the output so the same writer can serve the
            // next write.
            writer.reset();
        }
    }
}
