/*
 * ImageIoOutput for the first ImageIO writer found for the gif suffix; it reports transparency
 * support, which adds the transparent-background option.
 */
package app.io.format;

import javax.imageio.ImageIO;

public
class GifImageIoOutput extends ImageIoOutput {

    public GifImageIoOutput() {
        super(ImageIO.getImageWritersBySuffix
                ("gif").next());

    }

    protected
    boolean supportsTransparency() {
        return true;
    }

}
