/*
 * Tests TreeModelAdapter and TreeTransferHandler over a GraphAdapter hierarchy whose tree root is
 * the graph itself. The fixture makes group a group holding member and leaves loose at the top
 * level. One test follows the events the model fires as nodes are added, removed, renamed and
 * batched. Two drive drag and drop through createTransferable and importData, using the tree
 * selection at import time as the drop target. The last checks that NodeRealizer.boundsOf scrolls
 * the canvas to a node.
 */
package app.tree.model;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.*;
import app.table.*;
import java.util.*;
import javax.swing.JTree;
import javax.swing.event.*;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

class HierarchyTreeTest {
    final Graph graph = new Graph();
    final GraphAdapter hierarchy = new GraphAdapter(graph);
    final Node group = graph.createNode();
    final Node member = graph.createNode();
    final Node loose = graph.createNode();

    HierarchyTreeTest() {
        hierarchy.convertToGroup(group);
        NodeList list = new NodeList(member);
        hierarchy.moveToGroup(list, group);
    }

    @Test
    void theTreeShowsTheGroupsAndFollowsAddedAndRemovedNodes() {
        TreeModelAdapter model = new TreeModelAdapter(hierarchy);
        List<String> heard = new ArrayList<>();
        model.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) { heard.add("changed"); }
            public void treeNodesInserted(TreeModelEvent e) { heard.add("inserted " + e.getChildIndices()[0]); }
            public void treeNodesRemoved(TreeModelEvent e) { heard.add("removed " + e.getChildIndices()[0]); }
            public void treeStructureChanged(TreeModelEvent e) { heard.add("structure"); }
        });
        // The root's children are group and loose; member sits under group.
        assertEquals(2, model.getChildCount(graph));
        assertSame(member, model.getChild(group, 0));
        assertTrue(model.isLeaf(loose));
        Node added = graph.createNode();
        // The new node is reported at index 2 after group and loose; removing loose then reports
        // index 1.
        graph.removeNode(loose);
        model.valueForPathChanged(new TreePath(new Object[] {graph, added}), "renamed");
        assertEquals("renamed", model.textOf(added));
        assertEquals(Arrays.asList("inserted 2", "removed 1", "changed"), heard);
        // Two creations inside one update block arrive as a single structure event instead of two
        // insertions.
        graph.beginUpdate();
        graph.createNode();
        graph.createNode();
        graph.endUpdate();
        assertEquals(Arrays.asList("structure"), heard.subList(3, heard.size()));
    }

    @Test
    void aDropMovesNodesIntoTheGroupButNotAGroupIntoItself() {
        JTree tree = new JTree(new TreeModelAdapter(hierarchy));
        TreeTransferHandler handler = new TreeTransferHandler(hierarchy);
        TreePath groupPath = new TreePath(new Object[] {graph, group});
        tree.setSelectionPath(new TreePath(new Object[] {graph, loose}));
        java.awt.datatransfer.Transferable dragged = handler.createTransferable(tree);
        // The target path ends at member inside group, and the drop lands loose in group.
        tree.setSelectionPath(groupPath.pathByAddingChild(member));
        assertTrue(handler.importData(tree, dragged));
        assertSame(group, hierarchy.parentOf(loose));
        tree.setSelectionPath(groupPath);
        java.awt.datatransfer.Transferable groupDragged = handler.createTransferable(tree);
        handler.importData(tree, groupDragged);
        // After importing group onto its own path, group still has no parent.
        assertNull(hierarchy.parentOf(group));
        tree.setSelectionRow(0);
        // Row 0 is the root; dropping group there succeeds, and group still has its two children,
        // member and loose.
        assertTrue(handler.importData(tree, groupDragged));
        assertEquals(2, tree.getModel().getChildCount(group));
    }

    @Test
    void movingTwoNodesByDropLeavesTheTreeShowingTheNewHierarchy() {
        Node second = graph.createNode();
        hierarchy.moveToGroup(new NodeList(second), group);
        JTree tree = new JTree(new TreeModelAdapter(hierarchy));
        // Row 1 is group; expanding it makes rows 2 and 3 member and second, the two nodes
        // dragged.
        tree.expandRow(1);
        TreeTransferHandler handler = new TreeTransferHandler(hierarchy);
        tree.setSelectionRows(new int[] {2, 3});
        java.awt.datatransfer.Transferable dragged = handler.createTransferable(tree);
        // The flavor is the JVM-local object type, so the dragged nodes themselves travel within
        // this JVM.
        assertTrue(dragged.getTransferDataFlavors()[0].isMimeTypeEqual(java.awt.datatransfer.DataFlavor.javaJVMLocalObjectMimeType));
        tree.setSelectionRow(0);
        assertTrue(handler.importData(tree, dragged));
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < tree.getRowCount(); i++) {
            rows.add(tree.getPathForRow(i).getLastPathComponent());
        }
        // Every row is read back after the drop, so rows the tree kept from before the move would
        // fail this list.
        assertEquals(Arrays.asList(graph, group, member, loose, second), rows);
    }

    @Test
    void boundsSupportScrollsANodeIntoView() {
        GraphCanvas view = new GraphCanvas(graph);
        view.setSize(100, 100);
        graph.getLayoutNode(loose).setLocation(300, 40);
        BoundsSupport bounds = NodeRealizer.boundsOf(view, loose);
        assertEquals(300, bounds.getVisibleBounds().getX());
        bounds.scrollIntoView(true);
        // The node's right edge at 330 (default width 30, as in the drag test) minus the view
        // width of 100 gives an origin x of 230.
        assertEquals(230, view.getViewOrigin().getX(), 1e-9);
        assertTrue(bounds.isEditable());
    }
}
