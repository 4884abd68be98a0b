package app.io.format;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;

/**
 * Uses the first ImageIO gif writer and offers a transparent background.
 */
public
class GifImageIoOutput extends ImageIoOutput {

    public GifImageIoOutput() {
        super((ImageWriter) ImageIO.getImageWritersBySuffix
                ("gif").next());

    }

    protected
    boolean supportsTransparency() {
        return true;
    }

}
