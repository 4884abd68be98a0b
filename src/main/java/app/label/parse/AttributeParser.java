/*
 * Collects one element's attributes by local name and runs registered sub parsers on matching
 * child elements. The parser can be reused: each parse first calls the two reset hooks, then reads
 * attributes, then parses children one by one. Subclasses override resetPoints and collectPoint to
 * gather what the sub parsers find. The typed getters read from the collected map.
 */
package app.label.parse;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads the attributes of an element into a map. Child elements whose local name has a sub parser
 * are parsed by it, and each is then handed to {@link #collectPoint}.
 */
public class AttributeParser {
    /**
     * Keyed by local name, with the raw string values. parse replaces this map rather than
     * clearing it, so a map taken earlier from getAttributes keeps its old values.
     */
    protected Map attributes = new HashMap();
    /**
     * One parser per child name, reused for every matching child. Registering the same name again
     * replaces the earlier parser.
     */
    private final Map subParsers = new HashMap();

    public void addSubParser(String name, AttributeParser parser) {
        subParsers.put(name, parser);
    }

    public void parse(Element element) {
        // Both resets run before anything is read, so a parser that is reused never mixes in
        // values from an earlier element.
        resetAttributes();
        resetPoints();
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            // Attributes with the same local name in different namespaces overwrite each other,
            // and the last one in the NamedNodeMap wins.
            attributes.put(localName(attrs.item(i)), attrs.item(i).getNodeValue());
        }
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Every child node is looked up, including text nodes, and the instanceof check skips
            // anything that is not an element.
            AttributeParser sub = (AttributeParser) subParsers.get(localName(child));
            if (child instanceof Element && sub != null) {
                sub.parse((Element) child);
                // collectPoint must run right after each child, because the sub parser's next
                // parse replaces its attributes.
                collectPoint(sub);
            }
        }
    }

    static String localName(Node node) {
        // Nodes built without namespace support have a null local name, so their node name is
        // used.
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    /** Called before each parse. */
    public void resetAttributes() {
        attributes = new HashMap();
    }

    /** Called before each parse, after resetAttributes: subclasses clear what they collect. */
    public void resetPoints() {
    }

    /** Called after a sub parser has parsed a child element. */
    public void collectPoint(AttributeParser parser) {
    }

    public Map getAttributes() {
        return attributes;
    }

    /** The value, or "" when the attribute is absent. */
    public String getString(String name) {
        Object v = attributes.get(name);
        return v == null ? "" : v.toString();
    }

    public int getInt(String name) {
        // Truncates toward zero: "2.9" gives 2, and an absent attribute gives 0.
        return (int) getDouble(name);
    }

    public double getDouble(String name) {
        String v = getString(name);
        // An absent attribute gives 0. Any other text that is not a number throws
        // NumberFormatException.
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    public boolean getBoolean(String name) {
        // Only "true", in any case, gives true. An absent attribute gives false.
        return Boolean.parseBoolean(getString(name));
    }
}
