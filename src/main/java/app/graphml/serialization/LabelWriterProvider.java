package app.graphml.serialization;

class LabelWriterProvider extends LabelRealizerHandler {

    LabelWriterProvider(GraphMLSerializerRegistry outer) {
    }
}
