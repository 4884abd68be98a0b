/*
 * Reads label data keys just as LabelRealizerHandler does, built with the registry.
 */
package app.graphml.serialization;

class LabelReaderProvider extends LabelRealizerHandler {

    LabelReaderProvider(GraphMLSerializerRegistry outer) {
    }
}
