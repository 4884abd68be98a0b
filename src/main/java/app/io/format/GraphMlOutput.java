/*
 * Exports GraphML in output mode with a GraphMlSerializer, so write converts the URL to a file
 * path and writes there. Unlike GmlOutput and TgfOutput, its constructor leaves view refreshing
 * unchanged.
 */
package app.io.format;

import app.serializer.GraphMlSerializer;
import app.serializer.Serializer;

public
class GraphMlOutput extends AbstractGraphFormat {

    //
    // option names
    //

    public static final String WRITE_DTD = "WRITE_DTD";
    public static final String WRITE_XML_SCHEMA = "WRITE_XML_SCHEMA";
    public static final String IGNORE_GRAPHICS = "IGNORE_GRAPHICS";
    public static final String WRITE_EMBEDDED_RESOURCES = "WRITE_EMBEDDED_RESOURCES";

    public
    GraphMlOutput() {
        super("GraphMLOutput");
        setMode(MODE_OUTPUT);
    }

    protected
    Serializer createSerializer() {
        return new GraphMlSerializer();
    }

}
