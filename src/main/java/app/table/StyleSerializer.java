/*
 * Writes any Map as a y:Style element holding one y:Entry per map entry, named by the key's string
 * form, with the value written inside by the context's serialize call. Reads such an element back
 * into a LinkedHashMap in document order. Keys always come back as strings.
 */
package app.table;

import app.graphml.io.GraphMLHandler;
import app.graphml.io.input.DeserializationException;
import app.graphml.io.input.DeserializationHandler;
import app.graphml.io.input.ParseContext;
import app.graphml.io.output.SerializationEvent;
import app.graphml.io.output.SerializationException;
import app.graphml.io.output.SerializationHandler;
import app.graphml.io.output.XmlWriter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A map of named style values: {@code <y:Style><y:Entry name="n">value</y:Entry>...</y:Style>},
 * each value written and read through the other handlers.
 */
public class StyleSerializer implements SerializationHandler, DeserializationHandler {

    public void handleSerialization(SerializationEvent event) throws SerializationException {
        if (event.getItem() instanceof Map) {
            XmlWriter w = event.getContext().getWriter();
            w.writeStartElement("y", "Style", GraphMLHandler.Y_NS);
            for (Map.Entry e : ((Map<?, ?>) event.getItem()).entrySet()) {
                w.writeStartElement("y", "Entry", GraphMLHandler.Y_NS);
                // String.valueOf writes a null key as the text null.
                w.attr("name", String.valueOf(e.getKey()));
                event.getContext().serialize(e.getValue());
                w.endElement();
            }
            w.endElement();
            event.setHandled(true);
        }
    }

    public Object deserialize(ParseContext ctx, Element element) throws DeserializationException {
        if (!GraphMLHandler.Y_NS.equals(element.getNamespaceURI()) || !"Style".equals(element.getLocalName())) {
            return null;
        }
        Map<String, Object> style = new LinkedHashMap<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Non-element children and entries with no children are skipped. Any child element
            // counts as an entry, since its local name is not checked.
            if (n instanceof Element && n.getFirstChild() != null) {
                Node value = n.getFirstChild();
                // Skips whitespace text and other non-element nodes before the value element; an
                // entry holding only text maps to null.
                while (value != null && !(value instanceof Element)) {
                    value = value.getNextSibling();
                }
                // A repeated name keeps the later value but the position of its first insertion,
                // as LinkedHashMap does on re-insert.
                style.put(((Element) n).getAttribute("name"), value == null ? null : ctx.deserialize((Element) value));
            }
        }
        return style;
    }
}
