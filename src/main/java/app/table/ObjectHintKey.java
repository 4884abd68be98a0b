package app.table;

import java.awt.RenderingHints;

/**
 * Singleton rendering hint key that accepts HintValue or null. Use INSTANCE, since the constructor
 * is protected.
 */
final class ObjectHintKey extends RenderingHints.Key
{
    public static final RenderingHints.Key INSTANCE;
    
    protected ObjectHintKey() {
        super (1764);
    }
    
    public boolean isCompatibleValue (Object value) {
        return value instanceof HintValue || value == null;
    }
    
    public static Object create (final Graph graph, final HintSource hintSource) {
        return new HintValue (graph, hintSource);
    }
    
    static {
        INSTANCE = new ObjectHintKey();
    }
}
