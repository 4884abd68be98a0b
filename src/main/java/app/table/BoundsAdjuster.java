/*
 * Measures node labels through the shared LabelRenderer, then enlarges each label to its layout
 * node's size according to the label's auto-size policy. Labels that are not NodeLabel are left
 * untouched by prepare. Hit testing uses the label's box.
 */
package app.table;

import java.awt.font.FontRenderContext;

final class BoundsAdjuster implements TextLabelRenderer {
   public void prepare(Label label, FontRenderContext context) {
      boolean flag = LayoutNode.flag;
      if (label instanceof NodeLabel) {
         NodeLabel nodeLabel;
         nodeLabel = (NodeLabel)label;
         LabelRenderer.INSTANCE.prepare(label, context);
         nodeLabel.dirty = false;
         // Taking max below means a label never shrinks under its measured text size.
         double width = nodeLabel.width;
         double height = nodeLabel.height;
         // placement 1 grows the width, 2 the height, 3 both to fit the layout node
         done: {
            heightOnly: {
               both: {
                  // For a 40x12 label on an 80x30 node, policy 1 gives 80x12, policy 2 gives 40x30
                  // and policy 3 gives 80x30; policy 4 and unknown policies keep 40x12. With
                  // LayoutNode.flag set, the breaks after each step fall through, so the later
                  // steps run too.
                  switch (nodeLabel.getAutoSizePolicy()) {
                     case 2:
                        break heightOnly;
                     case 1:
                        break;
                     case 3:
                        break both;
                     case 4:
                        if (flag) {
                           break;
                        }
                        break done;
                     default:
                        break done;
                  }

                  LayoutNode node = nodeLabel.getLayoutNode();
                  // Without a layout node, the label keeps its measured size.
                  if (node == null) {
                     break done;
                  }

                  width = Math.max(width, node.getWidth());
                  if (!flag) {
                     break done;
                  }
               }

               LayoutNode node = nodeLabel.getLayoutNode();
               if (node == null) {
                  break done;
               }

               height = Math.max(height, node.getHeight());
               width = Math.max(width, node.getWidth());
               if (!flag) {
                  break done;
               }
            }

            LayoutNode node = nodeLabel.getLayoutNode();
            if (node != null) {
               height = Math.max(height, node.getHeight());
            }
         }

         nodeLabel.setSize(width, height);
      }
   }

   public boolean hitTest(Label label, double x, double y) {
      return label.getBox().contains(x, y, true);
   }
}
