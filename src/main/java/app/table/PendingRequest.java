package app.table;

/**
 * Plain holder for a from/to pair with reversed and hidden flags.
 */
final class PendingRequest
{
    NodeRef from;
    app.table.EdgeRef to;
    boolean reversed;
    boolean hidden;
    
    PendingRequest (final NodeRef from, final app.table.EdgeRef to, final boolean reversed, final boolean hidden) {
        this.from = from;
        this.to = to;
        this.reversed = reversed;
        this.hidden = hidden;
    }
}
