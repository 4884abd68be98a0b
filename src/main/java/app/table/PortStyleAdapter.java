/*
 * Builds one template painter from a resource map, layered on a shared static default. For each
 * port it wraps that template in a Wrapper that carries the port, its owner and the selection
 * state. Hit testing, intersection and painting use that wrapper, but only if the map held an
 * instance of Picker, Tracker or NodePainter respectively; otherwise they throw
 * IllegalStateException. The color and stroke accessors act on the template itself, so they affect
 * every port painted through this adapter.
 */
package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Map;

/**
 * Adapts the painters configured through a resource map for use with ports.
 */
public class PortStyleAdapter implements Styled, Selectable, Configurable {
  /**
   * Key under which PainterConfigurator.configure applies the resource map to the template.
   */
  private static final String TEMPORARY_KEY =
          "y.view.PortConfigurationAdapter.TEMPORARY";
  /**
   * Property key that wrapPainter sets to the port, so the wrapped painter can reach the port it
   * is drawn for.
   */
  static final String PORT_KEY =
          "y.view.PortConfigurationAdapter.PORT";

  /**
   * Shared base for every template. It has zero size, null colors and no labels, and it is
   * assigned once in the static block.
   */
  private static final LayoutNode defaultPainter;

  private final LayoutNode painter;
  private final boolean hasContainsTest;
  private final boolean hasIntersectionTest;
  /**
   * These flags are computed once in the constructor, so later changes to the map do not affect
   * them.
   */
  private final boolean hasPainter;

  private boolean selected;

  /**
   * Creates a new instance of PortStyleAdapter with the specified resource-map.
   * @param resourceMap A map containing resources to be used for creating the painters.
   * The resourceMap might contain mappings for {@link Picker}, {@link Tracker},
   * {@link NodePainter} and {@link Viewer}. A default {@link Viewer} is added to it
   * if none is mapped.
   */
  public PortStyleAdapter(Map resourceMap) {
    // createTemplate runs first and may insert a DefaultViewer into the caller's map.
    painter = createTemplate(resourceMap);

    // This is true only if the value stored under the Picker.class key is itself a Picker.
    hasContainsTest = hasMappedInstance(Picker.class, resourceMap);

    hasIntersectionTest = hasMappedInstance(Tracker.class, resourceMap);

    hasPainter = hasMappedInstance(NodePainter.class, resourceMap);
  }

  public boolean getSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean containsPoint(NodePort port, double x, double y) {
    if (hasContainsTest) {
      // A new wrapper is built for every call, so no per-port state survives between calls.
      return getPainter(port).contains(x, y);
    } else {
      throw new IllegalStateException("No ContainsTest implementation");
    }
  }

  public void paintPort(NodePort port, Graphics2D gfx) {
    if (hasPainter) {
      LayoutNode painter = getPainter(port);
      // This replaces the port.isSelected() state set by wrapPainter with a check that also
      // consults the graphics context through NodePort.isSelectedFor.
      painter.setSelected(getSelected() && NodePort.isSelectedFor(port, gfx));
      painter.paint(gfx);
      if (!LayoutNode.assertMode) {
        return;
      }
    }
    // This is reached when no NodePainter was mapped.
    throw new IllegalStateException("No Painter implementation.");
  }

  public boolean intersects(NodePort port, double x, double y,
                            double w, double h, Point2D hit) {
    if (hasIntersectionTest) {
      return getPainter(port).intersects(x, y, w, h, hit);
    } else {
      throw new IllegalStateException("No IntersectionTest implementation.");
    }
  }

  public Color getFillColor() {
    return painter.getFillColor();
  }

  /**
   * The setters change the shared template, so every port painted afterwards sees the new value.
   */
  public void setFillColor(Color color) {
    painter.setFillColor(color);
  }

  public Color getLineColor() {
    return painter.getLineColor();
  }

  public void setLineColor(Color color) {
    painter.setLineColor(color);
  }

  public Color getTextColor() {
    return painter.getTextColor();
  }

  public void setTextColor(Color color) {
    painter.setTextColor(color);
  }

  public Strokes getStrokes() {
    return painter.getStrokes();
  }

  public void setStrokes(Strokes strokes) {
    painter.setStrokes(strokes);
  }

  /**
   * Subclasses can override this to change the per-port painter. Each call creates a new Wrapper
   * around the delegate and leaves the delegate unchanged.
   */
  protected LayoutNode wrapPainter(LayoutNode delegate, NodePort port) {
    Wrapper result = new Wrapper(delegate);
    result.setProperty(PORT_KEY, port);
    result.setOwner(NodePort.getOwner(port));
    result.setSelected(getSelected() && port.isSelected());
    return result;
  }

  private LayoutNode getPainter(NodePort port) {
    return wrapPainter(painter, port);
  }

  private static LayoutNode createDefaultPainter() {
    Wrapper defaultPainter = new Wrapper();
    defaultPainter.setSize(0.0, 0.0);
    defaultPainter.setFillColor(null);
    defaultPainter.setLineColor(null);
    defaultPainter.setTextColor(null);
    // Removing labelAt(0) until the count reaches zero clears every label without index shifting.
    while (defaultPainter.labelCount() > 0) {
      defaultPainter.removeLabel(defaultPainter.labelAt(0));
    }
    return defaultPainter;
  }

  private static LayoutNode createTemplate(Map resourceMap) {
    // The caller's map is modified here when it lacks a Viewer.
    if (!hasMappedInstance(Viewer.class, resourceMap)) {
      resourceMap.put(Viewer.class, new DefaultViewer());
    }
    Wrapper template = new Wrapper(defaultPainter);
    PainterConfigurator.configure(template, TEMPORARY_KEY, resourceMap);
    return template;
  }

  private static boolean hasMappedInstance(Class type, Map resourceMap) {
    // isInstance returns false for null, so a missing key counts as not mapped.
    return type.isInstance(resourceMap.get(type));
  }

  static {
    // This runs at class load, before any constructor can reach createTemplate, which reads
    // defaultPainter.
    defaultPainter = createDefaultPainter();
  }
}
