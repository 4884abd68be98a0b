/*
 * Calls must nest: each startElement is matched by one endElement. The attr overloads take string,
 * int, double or boolean values for the open element.
 */
package app.label.parse;

import java.io.IOException;

/**
 * Writes nested elements with attributes. Attributes go to the element started last and not yet
 * ended, so they may still be added after its children have been written.
 */
public interface TagWriter {

    void startElement(String name) throws IOException;

    /**
     * Closes the element started last and not yet ended; attributes can no longer be added to it
     * afterwards.
     */
    void endElement() throws IOException;

    void attr(String name, String value) throws IOException;

    void attr(String name, int value) throws IOException;

    void attr(String name, double value) throws IOException;

    void attr(String name, boolean value) throws IOException;
}
