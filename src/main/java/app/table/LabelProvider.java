package app.table;

/** Returns a label for a node. */
public interface LabelProvider {

    public NodeLabel getLabel (LayoutNode node);
}
