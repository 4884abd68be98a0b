/*
 * NodeWriterHelper set up with an EdgeGraphicsHandler, so it works on the edgegraphics key.
 */
package app.graphml.serialization;

class EdgeRealizerWriterHelper extends NodeWriterHelper {

    EdgeRealizerWriterHelper(GraphMLSerializerRegistry outer) {
        super(new EdgeGraphicsHandler());
    }
}
