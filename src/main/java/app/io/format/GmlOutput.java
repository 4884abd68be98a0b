package app.io.format;

import app.serializer.GmlSerializer;
import app.serializer.Serializer;

/**
 * GML writer that runs in output mode with view refreshing off (setRefreshViews(false)).
 */
public
class GmlOutput extends AbstractGraphFormat {

    public
    GmlOutput() {
        super("GMLOutput");
        setMode(MODE_OUTPUT);
        setRefreshViews(false);
    }

    protected
    Serializer createSerializer() {
        return new GmlSerializer();
    }

}
