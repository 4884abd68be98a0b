package app.io.format;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;

public
class JpgImageIoOutput extends ImageIoOutput {

    /**
     * Uses the first registered ImageIO writer for jpg. next throws NoSuchElementException if none
     * exists.
     */
    public JpgImageIoOutput() {
        super( (ImageWriter) ImageIO.getImageWritersBySuffix
                ("jpg").next());

    }

}
