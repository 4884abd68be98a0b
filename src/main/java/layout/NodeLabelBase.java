package layout;

/**
 * Base of the node label models a layout places labels with itself; a label
 * with such a model keeps it when a layout sets up its labels.
 */
public abstract class NodeLabelBase implements PathComputer {
}
