/*
 * A realizer that tells whether its labels are kept inside it.
 */
package app.table.model;

/**
 * A node realizer that can keep its labels inside its bounds.
 */
public interface LabelHost {

    boolean isConsiderLabels();
}
