/*
 * Copies a label's parsed attributes onto a Label, whether node or edge label, translating
 * attribute strings into the byte codes and font constants the label setters take. Callers load an
 * attribute map with setAttributes or resetAttributes, then call applyAttributes, which reads that
 * map through the inherited getters. The static lookup maps and parse methods do the name-to-code
 * translation, and unknown names either fall back to a default code or leave the label untouched.
 * Icon references are resolved against the URL of the label's graph, or against baseUrl before the
 * label belongs to one.
 */
package app.label.parse;

import app.label.ColorParser;
import app.table.EdgeLabel;
import app.table.Graph;
import app.table.Label;
import app.table.LayoutNode;
import app.table.NodeLabel;
import app.util.Log;
import app.util.Registry;

import java.awt.Font;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class LabelParser extends AttributeParser {

    /**
     * Lookup tables from attribute names to byte codes, filled once by the static block when the
     * class loads; a name missing from a table yields null, which the instanceof checks below
     * treat as "leave unchanged".
     */
    public final static Map modelTypes = new HashMap(11);
    public final static Map compassPositions = new HashMap(11);
    public final static Map anchorPositions = new HashMap(11);
    public final static Map edgeLabelModels = new HashMap(23);
    public final static Map edgeLabelPositions = new HashMap(23);
    public final static Map labelLocations = new HashMap(20);
    /** What relative icons resolve against while the label is not yet in a graph, or null. */
    public URL baseUrl;

    static {
        modelTypes.put("free", new Byte((byte) 4));
        modelTypes.put("sides", new Byte((byte) 3));
        modelTypes.put("corners", new Byte((byte) 0));
        modelTypes.put("eight_pos", new Byte((byte) 5));
        modelTypes.put("sandwich", new Byte((byte) 2));
        modelTypes.put("internal", new Byte((byte) 1));
        modelTypes.put("edge_opposite", new Byte((byte) 6));

        compassPositions.put("n", new Byte((byte) 108));
        compassPositions.put("nw", new Byte((byte) 104));
        compassPositions.put("ne", new Byte((byte) 105));
        compassPositions.put("w", new Byte((byte) 111));
        compassPositions.put("e", new Byte((byte) 110));
        compassPositions.put("sw", new Byte((byte) 107));
        compassPositions.put("s", new Byte((byte) 109));
        compassPositions.put("se", new Byte((byte) 106));

        anchorPositions.put("c", new Byte((byte) 100));
        anchorPositions.put("t", new Byte((byte) 102));
        anchorPositions.put("tl", new Byte((byte) 117));
        anchorPositions.put("tr", new Byte((byte) 118));
        anchorPositions.put("r", new Byte((byte) 116));
        anchorPositions.put("l", new Byte((byte) 115));
        anchorPositions.put("bl", new Byte((byte) 119));
        anchorPositions.put("b", new Byte((byte) 101));
        anchorPositions.put("br", new Byte((byte) 120));

        edgeLabelModels.put("centered", new Byte((byte) 1));
        edgeLabelModels.put("center_slider", new Byte((byte) 5));
        edgeLabelModels.put("side_slider", new Byte((byte) 6));
        edgeLabelModels.put("free", new Byte((byte) 4));
        edgeLabelModels.put("two_pos", new Byte((byte) 0));
        edgeLabelModels.put("three_center", new Byte((byte) 3));
        edgeLabelModels.put("six_pos", new Byte((byte) 2));

        edgeLabelPositions.put("center", new Byte((byte) 12));
        edgeLabelPositions.put("tcentr", new Byte((byte) 18));
        edgeLabelPositions.put("scentr", new Byte((byte) 17));
        edgeLabelPositions.put("anywhere", new Byte((byte)'c'));
        edgeLabelPositions.put("stail", new Byte((byte) 15));
        edgeLabelPositions.put("ttail", new Byte((byte) 16));
        edgeLabelPositions.put("tail", new Byte((byte) 11));
        edgeLabelPositions.put("shead", new Byte((byte) 13));
        edgeLabelPositions.put("thead", new Byte((byte) 14));
        edgeLabelPositions.put("head", new Byte((byte) 10));

        labelLocations.put("target", new Byte((byte) 2));
        labelLocations.put("target_right", new Byte((byte) 34));
        labelLocations.put("target_left", new Byte((byte) 18));
        labelLocations.put("target_on_edge", new Byte((byte) 10));
        labelLocations.put("source", new Byte((byte) 1));
        labelLocations.put("source_right", new Byte((byte) 33));
        labelLocations.put("source_left", new Byte((byte) 17));
        labelLocations.put("source_on_edge", new Byte((byte) 9));
        labelLocations.put("center", new Byte((byte) 4));
        labelLocations.put("center_right", new Byte((byte) 36));
        labelLocations.put("center_left", new Byte((byte) 20));
        labelLocations.put("center_on_edge", new Byte((byte) 12));
        labelLocations.put("anywhere", new Byte((byte) 0));
        labelLocations.put("left", new Byte((byte) 16));
        labelLocations.put("right", new Byte((byte) 32));
        labelLocations.put("on_edge", new Byte((byte) 8));
    }

    /**
     * Replaces the map every getter reads from, so it must be called before applyAttributes for
     * the values to take effect.
     */
    public void setAttributes(Map attributes) {
        this.attributes = attributes;
    }

    /**
     * Starts from a fresh empty map so attributes of a previously applied label cannot carry over.
     */
    public void resetAttributes() {
        this.attributes = new HashMap(23);
    }

    /**
     * Each attribute is applied only when present and non-empty, so a label keeps its existing
     * settings for anything omitted; later steps (anchor/model, then content size) can override
     * model and size decisions made earlier.
     */
    public void applyAttributes(final Label label) {
        String text = this.getString("text");
        if (!"".equals(text)) {
            label.setText(text);
        }

        String configuration = this.getString("configuration");
        if (!"".equals(configuration)) {
            label.setConfiguration(configuration);
        }

        String fill = this.getString("fill");
        if (!"".equals(fill)) {
            label.setBackgroundColor(ColorParser.parseColor(fill));
        }

        String color = this.getString("color");
        if (!"".equals(color)) {
            label.setTextColor(ColorParser.parseColor(color));
        }

        String outline = this.getString("outline");
        if (!"".equals(outline)) {
            label.setOutlineColor(ColorParser.parseColor(outline));
        }

        String fontSize = this.getString("fontSize");
        if (!"".equals(fontSize)) {
            label.setFontSize(this.getInt("fontSize"));
        }

        String fontStyle = this.getString("fontStyle");
        if (!"".equals(fontStyle)) {
            label.setFontStyle(LabelParser.parseFontStyle(fontStyle));
        }

        String fontName = this.getString("fontName");
        if (!"".equals(fontName)) {
            label.setFontName(fontName);
        }

        String alignment = this.getString("alignment");
        if (!"".equals(alignment)) {
            label.setAlignment(LabelParser.parseAlignment(alignment));
        }

        String rotationAngle = this.getString("rotationAngle");
        if (!"".equals(rotationAngle)) {
            label.setRotationAngle(this.getDouble("rotationAngle"));
        }

        String visible = this.getString("visible");
        if (!"".equals(visible)) {
            label.setVisible(this.getBoolean("visible"));
        }

        // The graph URL wins over baseUrl; if both are null, a relative spec cannot be resolved,
        // resolveIconUrl returns null and no icon is set.
        String icon = this.getString("icon");
        if (!"".equals(icon)) {
            // relative icon references are resolved against the graph's URL
            final URL resolvedUrl = this.resolveIconUrl(icon, graphUrl(label) != null ? graphUrl(label) : baseUrl);
            if (resolvedUrl != null) {
                label.setIcon(new ImageIcon(resolvedUrl));
            }
        }

        String horizontalTextPosition = this.getString("horizontalTextPosition");
        if (!"".equals(horizontalTextPosition)) {
            label.setHorizontalTextPosition(LabelParser.parseHorizontalTextPosition(horizontalTextPosition));
        }

        String verticalTextPosition = this.getString("verticalTextPosition");
        if (!"".equals(verticalTextPosition)) {
            label.setVerticalTextPosition(LabelParser.parseVerticalTextPosition(verticalTextPosition));
        }

        String iconTextGap = this.getString("iconTextGap");
        if (!"".equals(iconTextGap)) {
            // The int is narrowed to a byte, so values outside -128..127 wrap, e.g. 200 becomes
            // -56.
            label.setIconTextGap(((byte) this.getInt("iconTextGap")));
        }

        // Unlike the guarded attributes above, this runs on every call, so the label's underline
        // flag is always overwritten.
        label.setUnderlinedText(this.getBoolean("underlineText"));

        // Both keys are required; the class name is resolved first and then loaded with
        // Class.forName, and the string is deserialized as that class through the default
        // Registry.
        if (this.attributes.containsKey("userdata") && (this.attributes.containsKey("userdataclass"))) {
            final String userData = this.getString("userdata");
            String userDataClass = this.getString("userdataclass");
            try {
                label.setUserData(
                        Registry.getDefault().deserialize(
                                userData,
                                Class.forName(
                                        this.resolveClassName(userDataClass))));
            } catch (Exception  e) {
                Log.warn("Could not parse userdata " + userData + " [" + userDataClass + "] " +
                        e);
            } catch (LinkageError e) {
                Log.warn("Could not parse userdata " + userData + " [" + userDataClass + "] " +
                        e);
            }
        }

        if (this.attributes.containsKey("autoSizePolicy")) {
            label.setAutoSizePolicy(LabelParser.parseAutoSizePolicy(this.getString(
                    "autoSizePolicy")));
        }

        // For node labels, anchor is matched against anchorPositions first, then compassPositions,
        // and only if neither matches do model and x/y coordinates decide placement.
        String anchor = this.getString("anchor");
        if (label instanceof NodeLabel) {
            final NodeLabel nodeLabel = (NodeLabel) label;

            Object anchorPosition = LabelParser.anchorPositions.get(anchor);
            if (anchorPosition instanceof Byte) {
                // An anchor name forces model code 1 and ignores any "model" attribute.
                label.setModel((byte) 1);
                label.setPosition(((Byte) anchorPosition).byteValue());

            } else {
                Object compassPosition = LabelParser.compassPositions.get(anchor);
                if (compassPosition instanceof Byte) {
                    // With a compass anchor, an unknown model name leaves the model unchanged,
                    // while a missing model attribute selects code 5.
                    if (this.attributes.containsKey("model")) {
                        Object modelType = LabelParser.modelTypes.get(
                                this.getString(
                                        "model"));
                        if (modelType instanceof Byte) {
                            label.setModel(((Byte) modelType).byteValue());
                        }
                    } else {
                        label.setModel((byte) 5);
                    }

                    label.setPosition(((Byte) compassPosition).byteValue());
                } else {
                    if (this.attributes.containsKey("model")) {
                        Object modelType = LabelParser.modelTypes.get(
                                this.getString(
                                        "model"));
                        if (modelType instanceof Byte) {
                            label.setModel(((Byte) modelType).byteValue());
                        }
                    }

                    // explicit coordinates place the label freely, relative to the node's layout
                    if (this.attributes.containsKey("x") && this.attributes.containsKey("y")) {
                        // Coordinates override any model just set with code 4, the same code
                        // "free" maps to in modelTypes.
                        label.setModel((byte) 4);

                        LayoutNode layoutObj = nodeLabel.getLayoutNode();
                        // The offset is the absolute position minus the layout node's, e.g. x=120
                        // with the node at x=100 gives 20; without a layout node the model still
                        // changes but no offset is set.
                        if (layoutObj != null) {
                            nodeLabel.setOffset(
                                    this.getDouble("x") - layoutObj.getX(),
                                    this.getDouble("y") - layoutObj.getY());
                        }
                    }
                }
            }

            // Applies to every node label regardless of which placement branch ran.
            if (this.attributes.containsKey("borderDistance")) {
                nodeLabel.setBorderDistance(
                        this.getDouble("borderDistance"));
            }

        } else if (label instanceof EdgeLabel) {
            final EdgeLabel edgeLabel = (EdgeLabel) label;

            if (this.attributes.containsKey("model")) {
                final Object edgeModel = LabelParser.edgeLabelModels.get(
                        this.getString("model"));
                if (edgeModel instanceof Byte) {
                    label.setModel(((Byte) edgeModel).byteValue());
                }
            }

            // A named position takes precedence; coordinates are used only when no position
            // attribute exists.
            if (this.attributes.containsKey("position")) {
                Object edgePosition = LabelParser.edgeLabelPositions.get(
                        this.getString("position"));
                if (edgePosition instanceof Byte) {
                    label.setPosition((((Byte) edgePosition).byteValue()));
                }
            } else if (this.attributes.containsKey("x") && this.attributes.containsKey("y")) {
                // The edge label maps the absolute point to its own model parameter, and a null
                // result leaves the label unchanged.
                Object modelParameter = edgeLabel.findModelParameter(
                        this.getDouble("x"),
                        this.getDouble("y"));
                if (modelParameter != null) {
                    edgeLabel.setModelParameter(modelParameter);
                }
            }
        }

        // Both dimensions are required, and they are applied last so they are the final size set
        // on the label.
        if (this.getAttributes().containsKey("contentWidth") && (this.getAttributes().containsKey("contentHeight"))) {
            label.setSize(this.getDouble("contentWidth"), this.getDouble("contentHeight"));
        }
    }

    // The URL of the label's graph; null for a label of neither kind or not (yet) in a graph.
    static URL graphUrl(Label label) {
        Graph graph = label instanceof NodeLabel && ((NodeLabel) label).getLayoutNode() != null
                ? ((NodeLabel) label).getLayoutNode().getOwner()
                : label instanceof EdgeLabel && ((EdgeLabel) label).getOwner() != null
                        ? ((EdgeLabel) label).getOwner().getOwner() : null;
        return graph == null ? null : graph.getUrl();
    }

    /**
     * Delegates to ExternalizableCodec so userdata class names are resolved the same way as
     * elsewhere in parsing.
     */
    protected String resolveClassName(String className) {
        return ExternalizableCodec.resolveClassName(className);
    }

    /**
     * Unrecognized names, including an unlisted policy, return 0.
     */
    public static byte parseAutoSizePolicy(String value) {
        if (value.equals("node_size")) {
            return 3;
        }

        if (value.equals("none")) {
            return 4;
        }

        if (value.equals("node_width")) {
            return 1;
        }

        if (value.equals("node_height")) {
            return 2;
        }

        return 0;
    }

    /**
     * "bolditalic" combines both flags, giving 3 since BOLD is 1 and ITALIC is 2; any other
     * unknown name is plain.
     */
    public static int parseFontStyle(String value) {
        if (value.equals("bolditalic")) {
            return Font.ITALIC + Font.BOLD;
        }

        if (value.equals("bold")) {
            return Font.BOLD;
        }

        if (value.equals("italic")) {
            return Font.ITALIC;
        }

        return Font.PLAIN;
    }

    /**
     * Unrecognized names return 2.
     */
    public static byte parseHorizontalTextPosition(String value) {
        if (value.equals("left")) {
            return 8;
        }

        if (value.equals("right")) {
            return 16;
        }

        if (value.equals("left_aligned")) {
            return 32;
        }

        if (value.equals("right_aligned")) {
            return 64;
        }

        return 2;
    }

    /**
     * Anything other than "top" or "center" returns 4.
     */
    public static byte parseVerticalTextPosition(String value) {
        if (value.equals("top")) {
            return 1;
        }

        if (value.equals("center")) {
            return 2;
        }

        return 4;
    }

    /**
     * Anything other than "left" or "right" returns 1.
     */
    public static byte parseAlignment(String value) {
        if (value.equals("left")) {
            return 0;
        }

        if (value.equals("right")) {
            return 2;
        }

        return 1;
    }

    // Tries the spec as an absolute URL first, then relative to the base; null if neither works.
    URL resolveIconUrl(String spec, URL base) {
        URL url = null;
        try {
            url = new URL(spec);
        } catch (MalformedURLException e) {
            try {
                // Reached only when the spec is not an absolute URL; a null base makes this behave
                // like new URL(spec), so it fails again and null is returned.
                url = new URL(base, spec);
            } catch (MalformedURLException e1) {
            }
        }

        return url;
    }
}
