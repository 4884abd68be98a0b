/*
 * Input handler provider that builds a fresh NodeGraphicsHandler, EdgeGraphicsHandler and
 * LabelRealizerHandler on every call. It gives the request to the first of them whose accepts
 * takes the request's data.
 */
package app.graphml.serialization;

import app.graphml.io.input.HandlerRequest;
import app.graphml.io.input.InputHandlerProvider;

/**
 * Offers the node, edge and label handlers to a request
 * that has not been handled yet.
 */
class RealizerHandlerProvider implements InputHandlerProvider
{
    private final GraphMLSerializerRegistry outer;

    RealizerHandlerProvider(GraphMLSerializerRegistry outer)
    {
        this.outer = outer;
    }

    /**
     * Handlers are tried in the order node, edge, label. The first one that accepts wins, and a
     * request already handled by another provider is left unchanged.
     */
    public void provideHandler(HandlerRequest request)
    {
        NodeGraphicsHandler nch = new NodeGraphicsHandler();
        if(!request.isHandled())
            if(nch.accepts(request.getData()))
                request.setHandler(nch);

        // A handler is created even when the request is already handled.
        EdgeGraphicsHandler ech = new EdgeGraphicsHandler();
        if(!request.isHandled())
            if(ech.accepts(request.getData()))
                request.setHandler(ech);

        // Because it comes last, the label handler sees only keys that both graphics handlers
        // turned down, and its accepts casts the data to a DOM Element.
        LabelRealizerHandler lch = new LabelRealizerHandler();
        if(!request.isHandled())
            if(lch.accepts(request.getData()))
                request.setHandler(lch);
    }
}
