package app.table;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over exactly one value, which may be null. A second next() throws
 * NoSuchElementException, and remove is unsupported.
 */
class SingleItemIterator implements Iterator
{
    private final Object value;
    private boolean hasMore;
    
    public SingleItemIterator (final Object value) {
        this.value = value;
        this.hasMore = true;
    }
    
    public boolean hasNext() {
        return this.hasMore;
    }
    
    public Object next() {
        Object result = null;
        try {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            result = this.value;
            this.hasMore = false;
        }
        catch (java.util.NoSuchElementException e) {
            throw e;
        }
        return result;
    }
    
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
