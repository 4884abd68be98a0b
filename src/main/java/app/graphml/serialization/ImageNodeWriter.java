/*
 * Writes ImageNode realizers as ImageNode elements through ShapeNodeWriter.
 */
package app.graphml.serialization;

import app.table.ImageNode;

class ImageNodeWriter extends ShapeNodeWriter {

    ImageNodeWriter() {
        super("ImageNode", ImageNode.class);
    }
}
