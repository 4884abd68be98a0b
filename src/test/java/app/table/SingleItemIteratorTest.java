/*
 * Checks that SingleItemIterator returns its one value once, then throws NoSuchElementException
 * from next and UnsupportedOperationException from remove.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.*;

import java.util.NoSuchElementException;
import org.junit.jupiter.api.Test;

class SingleItemIteratorTest {

    @Test
    void yieldsItsValueOnceThenThrows() {
        SingleItemIterator it = new SingleItemIterator("a");
        assertTrue(it.hasNext());
        assertEquals("a", it.next());
        assertFalse(it.hasNext());
        assertThrows(NoSuchElementException.class, it::next);
        assertThrows(UnsupportedOperationException.class, it::remove);
    }
}
