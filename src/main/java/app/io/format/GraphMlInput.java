/*
 * Imports GraphML: input mode with a GraphMlSerializer, so write reads from the module's URL or,
 * failing that, the graph's.
 */
package app.io.format;

import app.serializer.GraphMlSerializer;
import app.serializer.Serializer;

public
class GraphMlInput extends AbstractGraphFormat {

    //
    // option names
    //

    public static final String VALIDATION = "VALIDATION";

    public
    GraphMlInput() {
        super("GraphMLInput");
        setMode(MODE_INPUT);
    }

    protected Serializer createSerializer() {
        return new GraphMlSerializer();
    }

}
