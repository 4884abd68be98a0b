/*
 * Configures GraphML reading and writing by overriding the GraphMLHandler setup hooks; its
 * configure and register overrides call the base version first, then add lookups, handler
 * providers, configurators, listeners and properties, several only when the graph is a Graph. It
 * also keeps ordered lists of realizer readers and writers. registerReader and registerWriter
 * insert at the front, and helpers such as EdgeStyleWriter read the live list through the static
 * accessors, so the most recently registered entry is tried first. The constructor fills these
 * lists and registers the base serialization handlers.
 */
package app.graphml.serialization;

import app.graph.BaseGraph;
import app.graphml.io.GraphMLHandler;
import app.graphml.io.ReferenceResolver;
import app.graphml.io.input.DeserializationHandler;
import app.graphml.io.input.GraphElementFactory;
import app.graphml.io.input.InputHandlerProvider;
import app.graphml.io.input.InputSetup;
import app.graphml.io.output.OutputConfigurator;
import app.graphml.io.output.OutputSetup;
import app.graphml.io.output.RealizerHandler;
import app.graphml.io.output.SerializationHandler;
import app.graphml.io.output.WriteSupport;
import app.table.Graph;
import app.table.ItemSerializer;
import app.table.PropertySerializer;
import app.table.StyleSerializer;
import app.table.layout.LayoutDeserializer;
import app.table.layout.LayoutSerializer;
import app.tree.model.GraphAdapter;

import java.util.LinkedList;
import java.util.List;

public class GraphMLSerializerRegistry extends GraphMLHandler
{
    /**
     * Realizer readers, newest first: index 0 is always the latest registerReader argument,
     * because registerReader inserts at the front.
     */
    private List readers = new LinkedList();
    /**
     * Realizer writers in the same newest-first order; EdgeStyleWriter walks this list and uses
     * the first writer whose canHandle accepts the edge.
     */
    private List writers = new LinkedList();

    protected void configureOutputLookup(BaseGraph sink, OutputSetup registry )
    {
        super.configureOutputLookup( sink, registry );
        // createRealizerHandler returns null unless the sink is a Graph with a GraphAdapter, and
        // in that case no RealizerHandler lookup is added.
        RealizerHandler handler = createRealizerHandler( sink, registry );
        if( handler != null ) {
            registry.addLookup(RealizerHandler.class, handler);
        }
        // The style provider and reference resolver are added for every sink type, each built with
        // a null argument.
        registry.addLookup(OutputStyleProvider.class, new DefaultOutputStyleProvider( null ) );
        registry.addLookup(ReferenceResolver.class, new DefaultReferenceResolver( null ) );
    }

    protected RealizerHandler createRealizerHandler(BaseGraph graph, OutputSetup registry )
    {
        // Both checks must pass; a Graph without an adapter, or any other BaseGraph, falls through
        // to null.
        if( graph instanceof Graph ) {
            final GraphAdapter adapter = GraphAdapter.forGraph( graph );
            if( adapter != null ) {
                return new AdapterRealizerHandler( adapter, graph );
            }
        }
        return null;
    }

    /**
     * Field initializers have already created both lists when this body runs, so
     * registerDefaultSerializers can add to them; a subclass override, though, runs before that
     * subclass's own fields are initialized.
     */
    public GraphMLSerializerRegistry()
    {
        this.registerDefaultSerializers();
        registerBaseWriters();
        registerBaseReaders();
    }

    protected void registerInputProviders(BaseGraph sink, InputSetup dst )
    {
        super.registerInputProviders( sink, dst );
        // Label, port, edge and realizer providers are added only for Graph sinks, while the
        // resource reader below is added for every sink.
        if( sink instanceof Graph ) {
            dst.addHandlerProvider( createLabelReader() );
            dst.addHandlerProvider( createPortReader() );
            dst.addHandlerProvider( createEdgeReader() );
            dst.addHandlerProvider( createRealizerHandlerProvider() );
        }
        dst.addHandlerProvider( createResourceReader() );
    }

    protected InputHandlerProvider createRealizerHandlerProvider() {
        return new RealizerHandlerProvider( this );
    }

    protected InputHandlerProvider createLabelReader() {
        return new LabelReaderProvider( this );
    }

    protected InputHandlerProvider createPortReader() {
        return new PortReaderProvider( this );
    }

    protected InputHandlerProvider createEdgeReader() {
        return new EdgeReaderProvider( this );
    }

    protected InputHandlerProvider createResourceReader() {
        return new ResourceReaderProvider(this);
    }

    protected void registerOutputConfigurators(BaseGraph graph, OutputSetup registry )
    {
        super.registerOutputConfigurators( graph, registry );
        // Group, edge-defaults and edge-writer configurators apply only to Graph; the node writer
        // configurator is added for all graphs, after them.
        if( graph instanceof Graph ) {
            registry.addConfigurator( createGroupWriterHelper() );
            registry.addConfigurator( createEdgeDefaultsHelper() );
            registry.addConfigurator( createEdgeWriterHelper() );
        }
        registry.addConfigurator( createNodeWriterHelper() );
    }

    protected OutputConfigurator createNodeWriterHelper() {
        return new NodeWriterHelper( this );
    }

    protected OutputConfigurator createEdgeWriterHelper() {
        return new EdgeRealizerWriterHelper( this );
    }

    protected OutputConfigurator createEdgeDefaultsHelper()
    {
        return new EdgeDefaultsHelper( this );
    }

    protected OutputConfigurator createGroupWriterHelper() {
        return new GroupWriterHelper( this );
    }

    protected void registerOutputHandlers(BaseGraph graph, OutputSetup registry )
    {
        super.registerOutputHandlers( graph, registry );
        // Adds eleven handler providers, each a fresh instance; registerInputHandlers adds
        // separate instances of the same eleven types.
        registry.addHandlerProvider( new NodeGraphicsHandler() );
        registry.addHandlerProvider( new EdgeGraphicsHandler() );
        registry.addHandlerProvider( new GraphGraphicsHandler() );
        registry.addHandlerProvider( new PortGraphicsHandler() );
        registry.addHandlerProvider( new DescriptionHandler() );
        registry.addHandlerProvider( new UrlHandler() );
        registry.addHandlerProvider( new TooltipHandler() );
        registry.addHandlerProvider( new ResourcesHandler() );
        registry.addHandlerProvider( new NodeDataHandler() );
        registry.addHandlerProvider( new EdgeDataHandler() );
        registry.addHandlerProvider( new GraphDataHandler() );
    }

    protected void registerInputHandlers(BaseGraph sink, InputSetup dst )
    {
        super.registerInputHandlers(sink, dst);
        // Same eleven types in the same order as registerOutputHandlers, with separate instances
        // for input.
        dst.addHandlerProvider( new NodeGraphicsHandler() );
        dst.addHandlerProvider( new EdgeGraphicsHandler() );
        dst.addHandlerProvider( new GraphGraphicsHandler() );
        dst.addHandlerProvider( new PortGraphicsHandler() );
        dst.addHandlerProvider( new DescriptionHandler() );
        dst.addHandlerProvider( new UrlHandler() );
        dst.addHandlerProvider( new TooltipHandler() );
        dst.addHandlerProvider( new ResourcesHandler() );
        dst.addHandlerProvider( new NodeDataHandler() );
        dst.addHandlerProvider( new EdgeDataHandler() );
        dst.addHandlerProvider( new GraphDataHandler() );
    }

    private void registerBaseReaders()
    {
        try {
            // The cast is checked at runtime; if a class did not implement DeserializationHandler,
            // the ClassCastException would reach the catch below and be rethrown unchanged.
            super.addDeserializationHandler( (DeserializationHandler) new ItemSerializer() );
            super.addDeserializationHandler( new ColorDeserializer() );
            super.addDeserializationHandler( new FontDeserializer() );
            super.addDeserializationHandler( new SegmentDeserializer() );
            super.addDeserializationHandler( new InsetsDeserializer() );
            super.addDeserializationHandler( new StrokeDeserializer() );
            super.addDeserializationHandler( new ArrowDeserializer() );
            super.addDeserializationHandler( new PointDeserializer() );
            super.addDeserializationHandler( new LayoutDeserializer() );

            super.addDeserializationHandler( (DeserializationHandler) new StyleSerializer() );
            super.addDeserializationHandler( (DeserializationHandler) new PropertySerializer() );

            super.addDeserializationHandler( new NodeStyleReader( this ) );
            super.addDeserializationHandler( new PathReader( this ) );
            super.addDeserializationHandler( new LabelStyleReader( this ) );
            super.addDeserializationHandler(new EdgeStyleReader( this ));
        } catch( Throwable t ) {
            // rethrow never returns; writing throw lets the compiler see that this branch ends,
            // while the original Throwable, checked or not, propagates unwrapped.
            throw rethrow( t );
        }
    }

    private void registerBaseWriters()
    {
        try {
            // Same order as registerBaseReaders: value serializers, then the three cast
            // serializers, then the four registry-bound style writers, with EdgeStyleWriter last.
            super.addSerializationHandler((SerializationHandler) new ItemSerializer());
            super.addSerializationHandler(new ColorSerializer());
            super.addSerializationHandler(new FontSerializer());
            super.addSerializationHandler( new SegmentSerializer() );
            super.addSerializationHandler( new InsetsSerializer());
            super.addSerializationHandler( new StrokeSerializer() );
            super.addSerializationHandler( new ArrowSerializer() );
            super.addSerializationHandler( new PointSerializer() );
            super.addSerializationHandler(new LayoutSerializer());

            super.addSerializationHandler( (SerializationHandler) new StyleSerializer() );
            super.addSerializationHandler( (SerializationHandler) new PropertySerializer() );

            super.addSerializationHandler( new NodeStyleWriter( this ) );
            super.addSerializationHandler( new PathWriter( this ) );
            super.addSerializationHandler( new LabelStyleWriter( this ) );
            super.addSerializationHandler( new EdgeStyleWriter( this ) );
        } catch( Throwable t ) {
            throw rethrow( t );
        }
    }

    protected void configureInputLookup(BaseGraph sink, InputSetup dst )
    {
        super.configureInputLookup( sink, dst );
        // Each attribute-handler interface maps to a reader bound to this registry;
        // ElementAttributeHandler maps to ConfigurationAttributeHandler, which substitutes
        // defaults for unknown configuration names.
        dst.addLookup( SerializerProvider.class, new DefaultSerializerProvider( null ) );
        dst.addLookup( GraphAttributeHandler.class, new GraphAttributeReader( this ) );
        dst.addLookup( ElementAttributeHandler.class, new ConfigurationAttributeHandler( this ) );
        dst.addLookup( NodeAttributeHandler.class, new NodeAttributeReader( this ) );
        dst.addLookup( EdgeAttributeHandler.class, new EdgeAttributeReader( this ) );
        dst.addLookup( PortAttributeHandler.class, new PortAttributeReader( this ) );
        dst.addLookup( ReferenceResolver.class, new DefaultReferenceResolver( null ) );
    }

    protected void configureOutputEvents(BaseGraph sink, OutputSetup registry )
    {
        super.configureOutputEvents( sink, registry );
        registry.getWriteEvents().addListener( new RealizerWriteListener( this ) );
        registry.addLookup( WriteSupport.class, new YNamespaceDeclaration() );
    }

    protected void configureInputEvents(BaseGraph sink, InputSetup dst )
    {
        super.configureInputEvents(sink, dst);
        dst.getReadEvents().addListener( new AttributeReadListener(this) );
    }

    protected GraphElementFactory createElementFactory(InputSetup dst, BaseGraph sink )
    {
        // Graph sinks with a GraphAdapter get AdapterElementFactory and Graph sinks without one
        // get DefaultRealizerFactory; any other BaseGraph uses the base factory.
        if( sink instanceof Graph ) {
            if( GraphAdapter.forGraph( sink ) != null ) {
                return new AdapterElementFactory();
            }
            return new DefaultRealizerFactory();
        }
        return super.createElementFactory( dst, sink );
    }

    /**
     * This method is called on initialization.
     * It can be overridden by subclasses to change what readers and writers
     * are active.
     */
    protected void registerDefaultSerializers()
    {
        // Each registration goes to the front, so SplineEdgeWriter ends up first among the
        // writers. Anything registered later precedes all of these.
        registerReader( new ShapeNodeReader() );
        registerReader( new ImageNodeReader() );
        registerReader( new GenericNodeReader() );
        registerReader( new GroupNodeReader() );
        registerReader( new TableNodeReader() );
        registerReader( new SvgNodeReader() );
        registerReader(new PolyLineEdgeReader());
        // Readers follow the same rule, so SplineEdgeReader ends up at index 0 and ShapeNodeReader
        // last. TableNodeReader and SvgNodeReader have no writer registered here, so six writers
        // pair with eight readers.
        registerReader(new SplineEdgeReader());
        registerWriter( new ShapeNodeWriter() );
        registerWriter( new ImageNodeWriter() );
        registerWriter( new GenericNodeWriter() );
        registerWriter( new GroupNodeWriter() );
        registerWriter( new PolyLineEdgeWriter() );
        registerWriter( new SplineEdgeWriter() );
    }

    protected void configureOutputProperties(BaseGraph sink, OutputSetup registry )
    {
        super.configureOutputProperties( sink, registry );
        // Set after super, so this TRUE is the last value written for this key during output
        // setup.
        registry.setProperty("y.io.graphml.output.SerializationProperties.IGNORE_UNKNOWN_REALIZERS", Boolean.TRUE);
    }

    protected void configureInputProperties(BaseGraph sink, InputSetup dst )
    {
        super.configureInputProperties(sink, dst);
        // All three input flags are set to TRUE after the base properties, so they are the last
        // values written for these keys.
        dst.setProperty("y.io.graphml.input.DeserializationProperties.IGNORE_UNKNOWN_REALIZERS", Boolean.TRUE);
        dst.setProperty("y.io.graphml.input.DeserializationProperties.IGNORE_RESOURCE_ERRORS", Boolean.TRUE);
        dst.setProperty("y.io.graphml.graph2d.PostprocessorInputHandler.IGNORE_POSTPROCESSOR_ERRORS", Boolean.TRUE);
    }

    public void registerReader(RealizerReader serializer)
    {
        // A null reader is rejected with IllegalArgumentException before the list changes.
        if(serializer == null) {
            throw new IllegalArgumentException("serializer may not be null");
        }
        // Index 0 puts the new reader ahead of every earlier one; the same instance may be added
        // twice and then appears twice.
        readers.add(0, serializer);
    }

    public void registerWriter(RealizerWriter serializer)
    {
        if(serializer == null) {
            throw new IllegalArgumentException("serializer may not be null");
        }
        // Same front insertion as registerReader; for example, a writer registered after
        // construction sits before SplineEdgeWriter and gets the first canHandle check.
        writers.add(0, serializer);
    }

    public void removeReader(RealizerReader serializer)
    {
        // List.remove drops only the first entry equal to the argument and does nothing if none
        // matches, so a reader added twice stays registered once.
        readers.remove(serializer);
    }

    public void removeWriter(RealizerWriter serializer)
    {
        writers.remove(serializer);
    }

    static List getReaders(GraphMLSerializerRegistry registry)
    {
        // Returns the field itself, not a copy, so changes made through it change this registry's
        // contents and order.
        return registry.readers;
    }

    static List getWriters(GraphMLSerializerRegistry registry)
    {
        // Also the live list; EdgeStyleWriter iterates it in this newest-first order.
        return registry.writers;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at the call site, so callers need not declare checked
        // exceptions; the unchecked cast is erased and the original throwable is thrown as is.
        throw (T) thrown;
    }

}
