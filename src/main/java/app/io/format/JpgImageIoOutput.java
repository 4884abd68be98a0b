/*
 * Binds ImageIoOutput to the first ImageIO writer found for the jpg suffix.
 */
package app.io.format;

import javax.imageio.ImageIO;

public
class JpgImageIoOutput extends ImageIoOutput {

    public JpgImageIoOutput() {
        super(ImageIO.getImageWritersBySuffix
                ("jpg").next());

    }

}
