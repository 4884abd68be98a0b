/*
 * A node realizer that holds a reference to another LayoutNode, fixed at construction and returned
 * by getWrapped.
 */
package app.table;

/**
 * A node realizer that stands for another one (whose style it is written with).
 */
public class ProxyNode extends LayoutNode {
    private final LayoutNode wrapped;

    public ProxyNode(LayoutNode wrapped) {
        this.wrapped = wrapped;
    }

    public LayoutNode getWrapped() {
        return wrapped;
    }
}
