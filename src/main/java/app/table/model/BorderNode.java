/*
 * A realizer that reports its border's insets.
 */
package app.table.model;

import app.geom.Insets;

/**
 * A node realizer with a border of the given insets.
 */
public interface BorderNode {

    Insets getBorderInsets();
}
