package app.io.format;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;

public
class BmpImageIoOutput extends ImageIoOutput {

    /**
     * Uses the first registered ImageIO writer for bmp. next throws NoSuchElementException if none
     * is registered.
     */
    public BmpImageIoOutput() {
        super("BMP_IMAGEIO_OUTPUT", (ImageWriter) ImageIO.getImageWritersBySuffix
                ("bmp").next());

    }

}
