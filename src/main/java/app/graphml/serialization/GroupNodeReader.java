/*
 * Reads GroupNode elements into a new GroupNode through ShapeNodeReader.
 */
package app.graphml.serialization;

import app.layout.GroupNode;

class GroupNodeReader extends ShapeNodeReader {

    GroupNodeReader() {
        super("GroupNode", a -> new GroupNode());
    }
}
