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
    Model viewer;
    NodePainter renderer;
    Selector selection;
    Viewer handles;
    Tracker paths;
    Picker tracker;
    Guides picker;
    Locator guides;
    Editor baseModel;
    public GraphModel graphModel;
    Positioner positioner;
    Focus focus;
    Overlay overlay;
    ByteProperty locator;
    LabelProvider editor;
    
    GraphContext (final String name) {
        this.name = name;
    }
}
