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
        super((ImageWriter) ImageIO.getImageWritersBySuffix
                ("bmp").next());

    }

}
