/*
 * Binds ImageIoOutput to the first ImageIO writer found for the bmp suffix.
 */
package app.io.format;

import javax.imageio.ImageIO;

public
class BmpImageIoOutput extends ImageIoOutput {

    public BmpImageIoOutput() {
        super(ImageIO.getImageWritersBySuffix
                ("bmp").next());

    }

}
