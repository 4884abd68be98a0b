/*
 * Output configurator that registers one DataHandler under the scope the handler itself reports.
 * The registry-taking constructor uses a new NodeGraphicsHandler.
 */
package app.graphml.serialization;

import app.graphml.io.output.OutputConfigurator;
import app.graphml.io.output.OutputRegistry;

/**
 * Registers the writer of a graphics key (node graphics here) for its scope.
 */
class NodeWriterHelper implements OutputConfigurator {
    private final DataHandler handler;

    NodeWriterHelper(GraphMLSerializerRegistry outer) {
        this(new NodeGraphicsHandler());
    }

    NodeWriterHelper(DataHandler handler) {
        this.handler = handler;
    }

    public void configure(OutputRegistry registry) {
        registry.register(handler, handler.getScope());
    }
}
