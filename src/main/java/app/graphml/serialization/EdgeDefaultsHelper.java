/*
 * Adds an EdgeDefaultsWriter at edge scope whenever an OutputRegistry is configured, so the
 * written document declares the graph's default edge look on an edge graphics key.
 */
package app.graphml.serialization;

import app.graphml.io.KeyScope;
import app.graphml.io.output.OutputConfigurator;
import app.graphml.io.output.OutputRegistry;

class EdgeDefaultsHelper implements OutputConfigurator
{
    private final GraphMLSerializerRegistry outer;

    EdgeDefaultsHelper(GraphMLSerializerRegistry outer)
    {
        this.outer = outer;
    }

    public void configure(final OutputRegistry registry)
    {
        EdgeDefaultsWriter data = new EdgeDefaultsWriter();
        // Each run registers a new EdgeDefaultsWriter at edge scope.
        registry.register(data, KeyScope.EDGE);
    }
}
