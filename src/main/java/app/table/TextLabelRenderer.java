/*
 * Prepares a Label for a font render context and tests whether a point hits it.
 */
package app.table;

import java.awt.font.FontRenderContext;

public interface TextLabelRenderer {

    void prepare(Label label, FontRenderContext context);

    boolean hitTest(Label label, double x, double y);
}
