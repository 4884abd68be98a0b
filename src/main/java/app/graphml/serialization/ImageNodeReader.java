/*
 * Reads ImageNode elements into a new ImageNode through ShapeNodeReader.
 */
package app.graphml.serialization;

import app.table.ImageNode;

class ImageNodeReader extends ShapeNodeReader {

    ImageNodeReader() {
        super("ImageNode", a -> new ImageNode());
    }
}
