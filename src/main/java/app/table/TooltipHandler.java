package app.table;

import app.graph.Edge;
import app.graph.ItemCursor;

import java.util.Collection;

/**
 * Shows a tooltip for the first item under the mouse that gives text. Each kind of item is only
 * reported when its switch is on.
 */
public
class TooltipHandler extends InputMode
{
    private boolean nodeTips = true;
    private boolean nodeLabelTips = false;
    private boolean edgeTips = true;
    private boolean edgeLabelTips = false;
    private boolean portTips = false;

    /**
     * Picks items at (x, y), limited to the kinds enabled in tipFlags. Keeps only the first item
     * of each kind, in pick order, then passes the result to filterHits.
     */
    protected HitItems collectHits (double x, double y)
    {
        final boolean flag = LayoutNode.flag;
        HitItems hits = viewport.pick (x, y, tipFlags(), false);
        // One slot per item kind. A set slot means that kind was already taken, so later items of
        // the same kind are dropped.
        boolean[] found = new boolean[7];
        HitItems result = new HitItems();
        for (ItemCursor cursor = hits.iterator(); cursor.isValid(); ) {
            Object item = cursor.current();
            if (flag) return result;
            // Kinds are tested in a fixed order. An item that matches an earlier test is never
            // checked against the later ones.
            matched: {
                if (found[4] == false && item instanceof app.graph.Node) {
                    result.add ((app.graph.Node) item);
                    found[4] = true;
                    if (!flag) break matched;
                }
                if (found[3] == false && item instanceof Edge) {
                    result.add ((Edge) item);
                    found[3] = true;
                    if (!flag) break matched;
                }
                if (found[5] == false && item instanceof NodeLabel) {
                    result.add ((NodeLabel) item);
                    found[5] = true;
                    if (!flag) break matched;
                }
                if (found[2] == false && item instanceof EdgeLabel) {
                    result.add ((EdgeLabel) item);
                    found[2] = true;
                    if (!flag) break matched;
                }
                if (found[6] == false && item instanceof NodePort) {
                    result.add ((NodePort) item);
                    found[6] = true;
                }
            }
            cursor.next();
            if (flag) break;
        }
        filterHits (result);
        return result;
    }
    
    public void mouseMoved (double x, double y)
    {
        String tip = null;
        final boolean flag = LayoutNode.flag;
        HitItems hits = collectHits (x, y);
        for (ItemCursor cursor = hits.iterator(); cursor.isValid(); ) {
            Object item = cursor.current();
            if (flag) break;
            matched: {
                // Each switch gates the item kind tested beside it. For example, getNodeTips
                // governs app.graph.Node items and getEdgeTips governs Edge items.
                if (this.getNodeTips() && item instanceof app.graph.Node) {
                    tip = getNodeTip ((app.graph.Node) item);
                    if (!flag) break matched;
                }
                if (getEdgeTips() && item instanceof Edge) {
                    tip = getEdgeTip ((Edge) item);
                    if (!flag) break matched;
                }
                if (getNodeLabelTips() && item instanceof NodeLabel) {
                    tip = getNodeLabelTip ((NodeLabel) item);
                    if (!flag) break matched;
                }
                if (getEdgeLabelTips() && item instanceof EdgeLabel) {
                    tip = getEdgeLabelTip ((EdgeLabel) item);
                    if (!flag) break matched;
                }
                if (getPortTips() && item instanceof NodePort) {
                    tip = getPortTip ((NodePort) item);
                }
            }
            // The first non-null tip wins. Later hits never override it.
            if (tip != null) break;
            cursor.next();
            if (flag) break;
        }
        // When no hit gives text, null is passed here as is.
        this.viewport.setToolTipText (tip);
    }
    
    /**
     * Text of the first label of the layout node mapped from this item. Gives null when there are
     * no labels or the text is empty.
     */
    protected String getNodeTip (app.graph.Node node)
    {
        // The item must map to a layout node, because the result is used directly.
        LayoutNode layoutNode = graph().getLayoutNode (node);
        if (layoutNode.labelCount() > 0) {
            String text = layoutNode.labelAt (0).getText();
            return nonEmpty (text);
        }
        return null;
    }
    
    protected String getEdgeTip (Edge element) {
        LayoutEdge edge = graph().edgeOf (element);
        if (edge.labelCount() > 0) {
            String text = edge.labelAt (0).getText();
            return nonEmpty (text);
        }
        return null;
    }
    
    protected String getNodeLabelTip (NodeLabel label) {
        String text = label.getText();
        return nonEmpty (text);
    }
    
    protected String getEdgeLabelTip (EdgeLabel label) {
        String text = label.getText();
        return nonEmpty (text);
    }
    
    /**
     * The first entry from Selection.labelsOf is cast to NodeLabel, so that collection must hold
     * NodeLabel instances. A null first entry gives no tip.
     */
    protected String getPortTip (NodePort port) {
        Collection labels = Selection.labelsOf (port);
        if (labels.size() > 0) {
            NodeLabel label = (NodeLabel) labels.iterator().next();
            if (label != null) {
                String text = label.getText();
                return nonEmpty (text);
            }
        }
        return null;
    }
    
    /**
     * Turns "" into null so empty text counts as no tip. Null and non-empty text pass through
     * unchanged.
     */
    private static String nonEmpty (String text) {
        return (text != null && text.length() < 1) ? null : text;
    }
    
    public boolean getEdgeLabelTips() {
        return edgeLabelTips;
    }
    
    public void setEdgeLabelTips (boolean enabled) {
        edgeLabelTips = enabled;
    }
    
    public boolean getEdgeTips() {
        return edgeTips;
    }
    
    public void setEdgeTips (boolean enabled) {
        edgeTips = enabled;
    }
    
    public boolean getNodeLabelTips() {
        return nodeLabelTips;
    }
    
    public void setNodeLabelTips (boolean enabled) {
        nodeLabelTips = enabled;
    }
    
    public boolean getNodeTips() {
        return nodeTips;
    }
    
    public void setNodeTips (final boolean nodeTips) {
        this.nodeTips = nodeTips;
    }
    
    public boolean getPortTips() {
        return portTips;
    }
    
    public void setPortTips (boolean enabled) {
        portTips = enabled;
    }
    
    /** Bit mask of the item kinds the viewport should report when picking. */
    private int tipFlags() {
        // Bits 4 and 8 are never set here.
        int flags = 0;
        if (getNodeTips()) {
            flags |= 1;
        }
        if (getNodeLabelTips()) {
            flags |= 16;
        }
        if (getEdgeTips()) {
            flags |= 2;
        }
        if (getEdgeLabelTips()) {
            flags |= 32;
        }
        if (getPortTips()) {
            flags |= 64;
        }
        return flags;
    }
}
