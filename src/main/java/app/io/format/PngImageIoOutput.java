/*
 * ImageIoOutput for the first ImageIO writer found for the png suffix; it reports transparency
 * support, which adds the transparent-background option.
 */
package app.io.format;

import javax.imageio.ImageIO;

public
class PngImageIoOutput extends ImageIoOutput {

    public PngImageIoOutput() {
        super(ImageIO.getImageWritersBySuffix
                ("png").next());

    }

    protected
    boolean supportsTransparency() {
        return true;
    }

}
