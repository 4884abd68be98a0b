package app.table;

import app.util.GraphModel;

/**
 * Set of collaborators kept under a fixed name. Every field except name starts null until it is
 * assigned.
 */
public
final class GraphContext
{
    final String name;
    Layers layers;
    Painter painter;
    Model model;
    NodePainter renderer;
    Selector selection;
    Viewer viewer;
    Tracker tracker;
    Picker picker;
    Guides guides;
    Locator locator;
    Editor editor;
    public GraphModel graphModel;
    Positioner positioner;
    Focus focus;
    Overlay overlay;
    ByteProperty byteProperty;
    LabelProvider labelProvider;
    
    GraphContext (final String name) {
        this.name = name;
    }
}
