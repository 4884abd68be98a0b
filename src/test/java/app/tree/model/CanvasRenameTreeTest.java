/*
 * Checks that renaming a node label through the canvas editor fires a tree change event for that
 * node on a TreeModelAdapter, and that the adapter then reports the new text. It also checks that
 * undoing the rename fires a second change. The test builds a JTree over the adapter directly and
 * opens the inline editor with LabelEditAction on the selected node. It then types into the
 * JTextArea placed in the view component and commits with finishEdit(true).
 */
package app.tree.model;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.jupiter.api.Test;

import app.graph.Node;
import app.table.Graph;
import app.table.GraphCanvas;
import app.table.LabelEditAction;

/** Renaming a label in the canvas refreshes the hierarchy tree. */
class CanvasRenameTreeTest {

    @Test
    void aLabelRenamedInTheCanvasChangesItsTreeNode() {
        Graph graph = new Graph();
        // History is set before the edit so the rename is recorded and the undo at the end has a
        // step to revert.
        graph.setHistory(new app.table.EditHistory(graph));
        Node n = graph.createNode(80, 40);
        graph.setLocation(n, 20, 20);
        graph.getLayoutNode(n).addLabel("old");
        GraphCanvas canvas = new GraphCanvas(graph);
        canvas.setSize(400, 300);
        canvas.doLayout();
        // what createTree shows (it needs a display for dragging)
        JTree tree = new JTree(new TreeModelAdapter(new GraphAdapter(graph)));
        List<Object> changed = new ArrayList<>();
        tree.getModel().addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) { changed.add(e.getChildren()[0]); }
            public void treeNodesInserted(TreeModelEvent e) { }
            public void treeNodesRemoved(TreeModelEvent e) { }
            public void treeStructureChanged(TreeModelEvent e) { }
        });
        graph.setSelected(n, true);
        new LabelEditAction(canvas).editLabel(canvas);
        // The editor is found as the JTextArea child of the view component, and its text is
        // replaced before the edit is committed.
        for (Component c : canvas.getViewComponent().getComponents()) {
            if (c instanceof JTextArea) ((JTextArea) c).setText("new");
        }
        canvas.finishEdit(true);
        assertEquals(List.of(n), changed);
        assertEquals("new", ((TreeModelAdapter) tree.getModel()).textOf(n));
        graph.getHistory().undo(); // Edit > Undo tells the tree too
        // The undo must reach the tree as a second change event for the same node.
        assertEquals(List.of(n, n), changed);
    }
}
