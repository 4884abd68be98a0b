/*
 * Encodes an image handed in by ImageSerializer as JPEG. It uses the first JPEG writer that
 * ImageIO offers, at the quality last given to setQuality.
 */
package app.serializer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes the graph as a JPEG image with a compression quality from 0 (smallest) to 1 (best).
 */
public class JpgSerializer extends ImageSerializer {
    /**
     * Passed to ImageWriteParam without any check; that class refuses values outside 0 to 1 when
     * write runs.
     */
    private float quality = 0.75f;

    public JpgSerializer() {
    }

    public void setQuality(float quality) {
        this.quality = quality;
    }

    protected void write(BufferedImage image, OutputStream out) throws IOException {
        // next throws NoSuchElementException when the runtime has no JPEG writer.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        // setCompressionQuality is refused unless the compression mode is explicit.
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality);
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            writer.write(null, new IIOImage(image, null, null), param);
        } finally {
            // Released in every case, also when writing throws.
            writer.dispose();
        }
    }
}
