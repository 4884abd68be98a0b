/*
 * Handles serialization events for Label items only; other items return without marking the event
 * handled. Every attribute of the label element is written first, because each attr call after a
 * startElement goes to that child. The LabelModel and ModelParameter children are then nested two
 * deep. The event is marked handled only after the label element is closed.
 */
package app.graphml.serialization;

import app.graphml.io.GraphMLHandler;
import app.graphml.io.output.SerializationEvent;
import app.graphml.io.output.SerializationException;
import app.graphml.io.output.SerializationHandler;
import app.graphml.io.output.XmlWriter;
import app.label.parse.LabelParser;
import app.table.EdgeLabel;
import app.table.Label;
import app.table.NodeLabel;

import java.io.IOException;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Writes a label as {@code <y:NodeLabel>} or {@code <y:EdgeLabel>}: its style attributes (by the
 * OutputStyleProvider's writer) and icon, text positions and border distance as LabelParser reads
 * them, then its model and its position (by name, as LabelParser reads
 * it, and as offset) as LabelModel and ModelParameter children.
 */
class LabelStyleWriter implements SerializationHandler {

    LabelStyleWriter(GraphMLSerializerRegistry outer) {
    }

    public void handleSerialization(SerializationEvent event) throws SerializationException {
        if (!(event.getItem() instanceof Label)) {
            return;
        }
        Label label = (Label) event.getItem();
        boolean edge = label instanceof EdgeLabel;
        String kind = edge ? "EdgeLabel" : "NodeLabel";
        XmlWriter w = event.getContext().getWriter();
        w.writeStartElement("y", kind, GraphMLHandler.Y_NS);
        try {
            ((OutputStyleProvider) event.getContext().lookup(OutputStyleProvider.class)).getStyleWriter(label).write(label, w);
        } catch (IOException e) {
            throw new SerializationException(e.getMessage());
        }
        // the icon by its URL (LabelParser reads it into an ImageIcon, whose description that is)
        if (label.getIcon() instanceof ImageIcon && ((ImageIcon) label.getIcon()).getDescription() != null) {
            w.attr("icon", ((ImageIcon) label.getIcon()).getDescription());
        }
        byte h = label.getHorizontalTextPosition();
        // Value 16 writes no attribute; 8 is written as left, 32 as left_aligned, 64 as
        // right_aligned, and any other value as center.
        if (h != 16) {
            w.attr("horizontalTextPosition", h == 8 ? "left" : h == 32 ? "left_aligned" : h == 64 ? "right_aligned" : "center");
        }
        // A value of 2 writes nothing; 1 is written as top and any other value as bottom.
        if (label.getVerticalTextPosition() != 2) {
            w.attr("verticalTextPosition", label.getVerticalTextPosition() == 1 ? "top" : "bottom");
        }
        // A gap of 4 and a border distance of 0 are left out of the output.
        if (label.getIconTextGap() != 4) {
            w.attr("iconTextGap", label.getIconTextGap());
        }
        if (label instanceof NodeLabel && ((NodeLabel) label).getBorderDistance() != 0) {
            w.attr("borderDistance", ((NodeLabel) label).getBorderDistance());
        }
        w.startElement("LabelModel");
        w.startElement(kind + "Model");
        // The model number is turned back into the name LabelParser maps to it, using the edge
        // table or the node table; a number missing from the table gives an empty model attribute.
        w.attr("model", nameOf(edge ? LabelParser.edgeLabelModels : LabelParser.modelTypes, label.getModel()));
        w.endElement();
        w.endElement();
        w.startElement("ModelParameter");
        w.startElement(kind + "ModelParameter");
        if (edge) {
            w.attr("position", nameOf(LabelParser.edgeLabelPositions, label.getPosition()));
        } else {
            // Node labels of model 1 take their anchor name from anchorPositions, all others from
            // compassPositions; both offsets are always written.
            w.attr("anchor", nameOf(label.getModel() == 1 ? LabelParser.anchorPositions : LabelParser.compassPositions,
                label.getPosition()));
        }
        w.attr("offsetX", label.getOffsetX());
        w.attr("offsetY", label.getOffsetY());
        w.endElement();
        w.endElement();
        w.endElement();
        event.setHandled(true);
    }

    /** The name under which the map holds the value, or "" if it holds none. */
    private static String nameOf(Map names, byte value) {
        // Scans the entries in the map's iteration order and returns the first key whose Byte
        // value equals the given byte, so when two keys share a value the earlier entry wins.
        for (Object e : names.entrySet()) {
            if (((Byte) ((Map.Entry) e).getValue()).byteValue() == value) {
                return (String) ((Map.Entry) e).getKey();
            }
        }
        return "";
    }
}
