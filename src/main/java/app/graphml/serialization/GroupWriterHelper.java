/*
 * Output configurator that, on each configure call, creates a new GroupStateWriter and registers
 * it with node key scope in the given registry.
 */
package app.graphml.serialization;

import app.graphml.io.KeyScope;
import app.graphml.io.output.OutputConfigurator;
import app.graphml.io.output.OutputRegistry;

class GroupWriterHelper implements OutputConfigurator
{
    private final GraphMLSerializerRegistry outer;

    GroupWriterHelper(GraphMLSerializerRegistry outer)
    {
        this.outer = outer;
    }

    public void configure(final OutputRegistry registry)
    {
        final GroupStateWriter data = new GroupStateWriter();
        registry.register(data, KeyScope.NODE);
    }
}
