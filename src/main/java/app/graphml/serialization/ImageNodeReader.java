package app.graphml.serialization;

import app.table.ImageNode;

class ImageNodeReader extends ShapeNodeReader {

    ImageNodeReader() {
        super("ImageNode", ImageNode.class);
    }
}
