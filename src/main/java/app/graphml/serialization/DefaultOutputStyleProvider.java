/*
 * Picks the writer for an object's style. Layout nodes and labels get fixed writers created once
 * per provider; anything else is passed up the parent chain, which ends in null when no parent
 * knows the object.
 */
package app.graphml.serialization;

import app.label.parse.LabelWriter;
import app.label.parse.NodeSerializer;
import app.label.parse.ObjectWriter;
import app.table.Label;
import app.table.LayoutNode;

/**
 * NodeSerializer for node realizers and LabelWriter for labels; other objects are asked of the
 * parent provider, if any.
 */
class DefaultOutputStyleProvider implements OutputStyleProvider {
    private final OutputStyleProvider parent;
    private final ObjectWriter nodeWriter = new NodeSerializer();
    private final ObjectWriter labelWriter = new LabelWriter();

    DefaultOutputStyleProvider(OutputStyleProvider parent) {
        this.parent = parent;
    }

    public ObjectWriter getStyleWriter(Object o) {
        return o instanceof LayoutNode ? nodeWriter : o instanceof Label ? labelWriter
            : parent != null ? parent.getStyleWriter(o) : null;
    }
}
