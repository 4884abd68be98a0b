package app.graphml.serialization;

import app.graphml.io.input.HandlerRequest;
import app.graphml.io.input.InputHandlerProvider;

/**
 * Offers the node, edge and label handlers to a request
 * that has not been handled yet.
 */
class RealizerVisitor implements InputHandlerProvider
{
    private final GraphMLSerializerRegistry outer;

    RealizerVisitor(GraphMLSerializerRegistry outer)
    {
        this.outer = outer;
    }

    /**
     * Handlers are tried in the order node, edge, label. The first one that accepts wins, and a
     * request already handled by another provider is left unchanged.
     */
    public void provideHandler(HandlerRequest ctx)
    {
        NodeGraphicsHandler nch = new NodeGraphicsHandler();
        if(!ctx.isHandled())
            if(nch.accepts(ctx.getData()))
                ctx.setHandler(nch);

        // A handler is created even when the request is already handled.
        EdgeGraphicsHandler ech = new EdgeGraphicsHandler();
        if(!ctx.isHandled())
            if(ech.accepts(ctx.getData()))
                ctx.setHandler(ech);

        LabelRealizerHandler lch = new LabelRealizerHandler();
        if(!ctx.isHandled())
            if(lch.accepts(ctx.getData()))
                ctx.setHandler(lch);
    }
}
