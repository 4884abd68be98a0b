/*
 * Swing panel tied to a GraphCanvas whose empty paintComponent skips the default background
 * painting.
 */
package app.table;

import java.awt.Graphics;

import javax.swing.JPanel;

class BlankPanel extends JPanel {
   private final GraphCanvas canvas;

   BlankPanel(GraphCanvas canvas) {
      this.canvas = canvas;
   }

   protected void paintComponent(Graphics graphics) {
   }
}
