/*
 * Writes one layout node as tag attributes. Position and size come first, then attributes for
 * whichever of ShadowNode, ImageNode or Wrapper it is (only the first match applies), then fill,
 * outline and stroke. Border insets and the label flag come last and are taken from the wrapped
 * node when the node is a ProxyNode. Wrapper nodes may add a nested "styleproperties" element,
 * whose values are written through the default Registry, or through ExternalizableCodec when no
 * serializer is registered and the value is Externalizable.
 */
package app.label.parse;

import app.geom.Insets;
import app.layout.GroupNode;
import app.label.ColorParser;
import app.table.ImageNode;
import app.table.LayoutNode;
import app.table.PackedValue;
import app.table.ProxyNode;
import app.table.ShadowNode;
import app.table.Strokes;
import app.table.Wrapper;
import app.table.model.BorderNode;
import app.table.model.LabelHost;
import app.util.Log;
import app.util.Registry;
import app.util.TypeSerializer;

import java.io.Externalizable;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NodeSerializer implements ObjectWriter {
    @Override
    public void write(Object o, TagWriter out) throws IOException {
        LayoutNode n = (LayoutNode) o;
        out.attr("x", n.getX());
        out.attr("y", n.getY());
        out.attr("w", n.getWidth());
        out.attr("h", n.getHeight());

        if (n instanceof ShadowNode) {
            ShadowNode sn = (ShadowNode) n;

            String shapename = shapeName(sn.getShape());

            out.attr("type", shapename);

            if (sn.getShadowColor() != null) {
                // Shadow attributes need both a color and a non-zero offset; a color with offsets
                // 0,0 writes nothing.
                if (sn.getShadowOffsetX() != 0 || sn.getShadowOffsetY() != 0) {
                    out.attr("dropShadowColor", ColorParser.format(sn.getShadowColor()));
                    out.attr("dropShadowOffsetX", sn.getShadowOffsetX());
                    out.attr("dropShadowOffsetY", sn.getShadowOffsetY());
                }
            }

        } else if (n instanceof ImageNode) {
            ImageNode in = (ImageNode) n;

            if (in.getImage() != null) {
                // The image is stored only as its toString text.
                out.attr("image", in.getImage().toString());

                if (in.isAlphaImage()) {
                    out.attr("alphaImage", true);
                }
            }
        } else if (n instanceof Wrapper) {
            Wrapper wn = (Wrapper) n;
            out.attr("customconfiguration", wn.getCustomConfiguration());

            // GroupNode is checked only inside the Wrapper branch, so a group that is not a
            // Wrapper gets none of these attributes.
            if (n instanceof GroupNode) {
                GroupNode gn = (GroupNode) n;
                out.attr("group", true);
                out.attr("autoResize", gn.isAutoResize());
                // a closed group's current size is its closed size
                if (gn.isClosed()) {
                    out.attr("closedHeight", gn.getHeight());
                    out.attr("closedWidth", gn.getWidth());
                } else {
                    out.attr("closedHeight", gn.getClosedHeight());
                    out.attr("closedWidth", gn.getClosedWidth());
                }
                Insets insets = gn.getBorderInsets();

                // Each inset block is written only when the group returns insets, and then all
                // four sides are written together.
                if (insets != null) {
                    out.attr("borderInsetBottom", insets.bottom);
                    out.attr("borderInsetLeft", insets.left);
                    out.attr("borderInsetTop", insets.top);
                    out.attr("borderInsetRight", insets.right);
                }

                insets = gn.getMinimalInsets();

                if (insets != null) {
                    out.attr("minimalInsetBottom", insets.bottom);
                    out.attr("minimalInsetLeft", insets.left);
                    out.attr("minimalInsetTop", insets.top);
                    out.attr("minimalInsetRight", insets.right);
                }

                out.attr("closed", gn.isClosed());
            }

            Object obj = wn.getUserData();

            if (obj != null) {
                try {
                    Registry reg = Registry.getDefault();
                    // As for labels, the value is serialized before either attribute is written,
                    // so a failure drops both and is only logged.
                    String str = reg.serialize(obj, obj.getClass());
                    out.attr("userdataclass", escapeName(obj.getClass().getName()));
                    out.attr("userdata", str);
                } catch (Exception e) {
                    Log.error("Could not write userdata " + obj + " " + e);
                }
            }

            // Elements are cast to Map.Entry with String keys; any other element type fails those
            // casts with ClassCastException.
            Set set = wn.getStyleProperties();

            if (set.size() > 0) {
                out.startElement("styleproperties");
                Iterator it = set.iterator();

                while (it.hasNext()) {
                    out.startElement("property");
                    Map.Entry entry = (Map.Entry) it.next();
                    out.attr("name", (String) entry.getKey());
                    Object value = entry.getValue();

                    // A null value still gets its property element, carrying only the name.
                    if (value != null) {
                        TypeSerializer serializer = Registry.getDefault().lookup(value.getClass());

                        if (serializer != null) {
                            out.attr("valueClass", escapeName(value.getClass().getName()));
                            out.attr("value", serializer.serialize(value, value.getClass()));
                        } else if (value instanceof Externalizable) {
                            // No valueClass is written here because the codec's string already
                            // carries the encoded class name.
                            out.attr("binaryValue", ExternalizableCodec.getInstance().serialize(value, value.getClass()));
                        } else {
                            // With neither a serializer nor Externalizable, the property element
                            // keeps only its name.
                            Log.error("Could not write style properties " + value);
                        }
                    }

                    out.endElement();
                }

                out.endElement(); // styleproperties
            }
        }

        if (n.getFillColor() != null) {
            out.attr("fill", ColorParser.format(n.getFillColor()));
        } else {
            // A missing fill is stored explicitly as hasFill=false rather than left out; the
            // outline below follows the same rule.
            out.attr("hasFill", false);
        }

        if (n.getFill2() != null) {
            out.attr("fill2", ColorParser.format(n.getFill2()));
        }

        if (n.getLineColor() != null) {
            out.attr("outline", ColorParser.format(n.getLineColor()));
        } else {
            out.attr("hasOutline", false);
        }

        Strokes strokes = n.getStrokes();

        // Width 1 is the omitted default; the int cast drops any fractional part, so 2.5 is
        // written as 2.
        if (strokes.getLineWidth() != 1) {
            out.attr("outlineWidth", (int) strokes.getLineWidth());
        }

        if (strokes.getStyle() != 0) {
            out.attr("outlineStyle", LineStyle.styleName(strokes.getStyle()));
        }

        LayoutNode actual = n;

        // Proxies are unwrapped only for the border and label checks; everything written above
        // came from the proxy itself.
        if (n instanceof ProxyNode) {
            actual = ((ProxyNode) n).getWrapped();
        }

        if (actual instanceof BorderNode) {
            BorderNode bn = (BorderNode) actual;
            Insets insets = bn.getBorderInsets();

            out.attr("topBorderInset", insets.top);
            out.attr("bottomBorderInset", insets.bottom);
            out.attr("leftBorderInset", insets.left);
            out.attr("rightBorderInset", insets.right);
        }

        if (actual instanceof LabelHost) {
            LabelHost lh = (LabelHost) actual;

            // considerLabels is written only when true.
            if (lh.isConsiderLabels()) {
                out.attr("considerLabels", lh.isConsiderLabels());
            }
        }
    }

    // Encodes a class name for output.
    protected String escapeName(String s) {
        return ExternalizableCodec.encodeClassName(s);
    }

    public static String shapeName(byte shape) {
        switch (shape) {
            case 0: return "rectangle";
            case 1: return "roundrectangle";
            case 2: return "ellipse";
            case 3: return "parallelogram";
            case 4: return "hexagon";
            case 5: return "triangle";
            case 6: return "rectangle3d";
            case 7: return "octagon";
            case 8: return "diamond";
            case 9: return "trapezoid";
            case 10: return "trapezoid2";
            // Codes outside 0 to 10 fall back to "rectangle", the same as 0.
            default: return "rectangle";
        }
    }

    private static final long key = PackedValue.combine(844544627430211710L,
        4675720817765998903L, null).mix(156912269982316L);
}
