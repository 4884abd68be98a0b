/*
 * Writes GroupNode realizers as GroupNode elements through ShapeNodeWriter.
 */
package app.graphml.serialization;

import app.layout.GroupNode;

class GroupNodeWriter extends ShapeNodeWriter {

    GroupNodeWriter() {
        super("GroupNode", GroupNode.class);
    }
}
