package app.table;

import java.awt.geom.PathIterator;

/**
 * PathIterator over a linked chain of PathElement nodes. It is done once the current node is null,
 * and calling next() after that throws NullPointerException.
 */
final class PathSegmentIterator implements PathIterator
{
    private PathElement source;
    private final int windingRule;
    
    PathSegmentIterator (final PathElement source, final int windingRule) {
        this.windingRule = windingRule;
        this.source = source;
    }
    
    public int currentSegment (final float[] coords) {
        return this.source.fillFloatCoords (coords);
    }
    
    public int currentSegment (final double[] coords) {
        return this.source.fillCoords (coords);
    }
    
    public int getWindingRule() {
        return this.windingRule;
    }
    
    public boolean isDone() {
        return this.source == null;
    }
    
    public void next() {
        this.source = this.source.next;
    }
}
