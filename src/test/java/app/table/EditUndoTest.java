/*
 * Drives tooltips, label editing, recorded undo steps and group dragging through synthetic mouse
 * and key events on a canvas. EditHistory is set on the graph so that edits become undoable steps,
 * and each test checks undo and redo against the values from before and after the edit. drag sends
 * one press, one drag and one release.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import app.graph.Node;
import app.graph.NodeList;
import app.layout.GroupNode;
import app.tree.model.GraphAdapter;

/** Tooltips, label editing and undo, driven by synthetic events. */
class EditUndoTest {

    @Test
    void hoveringANodeShowsItsLabelAsTooltip() {
        Graph graph = new Graph();
        Node n = graph.createNode(60, 40);
        graph.setLocation(n, 20, 20);
        graph.getLayoutNode(n).addLabel("hello");
        GraphCanvas canvas = ZoomPanTest.canvas(graph);
        new TooltipHandler().install(canvas);
        ZoomPanTest.mouse(canvas, MouseEvent.MOUSE_MOVED, 30, 30, 0);
        // (30, 30) lies inside the node at 20..80 by 20..60, so its label is the tooltip; the
        // empty point (300, 200) gives none.
        assertEquals("hello", canvas.getToolTipText());
        ZoomPanTest.mouse(canvas, MouseEvent.MOUSE_MOVED, 300, 200, 0);
        assertNull(canvas.getToolTipText());
    }

    @Test
    void editingALabelChangesItsTextAndUndoRestoresIt() {
        Graph graph = new Graph();
        EditHistory history = new EditHistory(graph);
        // Setting the history on the graph makes the label edit below recordable.
        graph.setHistory(history);
        Node n = graph.createNode(80, 40);
        graph.setLocation(n, 20, 20);
        NodeLabel label = graph.getLayoutNode(n).addLabel("old");
        GraphCanvas canvas = ZoomPanTest.canvas(graph);
        // (40, 30) lies inside the node at 20..100 by 20..60.
        ZoomPanTest.mouse(canvas, MouseEvent.MOUSE_CLICKED, 40, 30, 0);
        assertTrue(graph.isSelected(n), "a click selects the node");

        new LabelEditAction(canvas).editLabel(canvas);
        // editLabel adds the text area as the view component's first child.
        JTextArea editor = (JTextArea) canvas.getViewComponent().getComponent(0);
        editor.setText("new");
        KeyEvent enter = new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
        // headless: no focus owner, so the key goes to the editor's listeners
        for (java.awt.event.KeyListener l : editor.getKeyListeners()) {
            l.keyPressed(enter);
        }
        // Enter commits the text and removes the editor.
        assertEquals(0, canvas.getViewComponent().getComponentCount(), "the editor is gone");
        assertEquals("new", label.getText());

        history.undo();
        assertEquals("old", label.getText());
        history.redo();
        assertEquals("new", label.getText());
    }

    @Test
    void recordedStepsUndoAndRedo() {
        Graph graph = new Graph();
        EditHistory history = new EditHistory(graph);
        LayoutNode node = graph.getLayoutNode(graph.createNode(30, 20));

        // The action is created before the changes, so it keeps 30 by 20 and flag false; it is
        // added to the history only after them.
        SizeRestoreAction size = new SizeRestoreAction(history, node);
        node.setSize(100, 90);
        node.setFlag(true);
        history.add(size);
        history.undo();
        assertEquals(30, node.getWidth(), 1e-9);
        assertEquals(20, node.getHeight(), 1e-9);
        assertFalse(node.isFlag());
        history.redo();
        // Undo keeps the size it replaced, so redo can bring back 100 by 90.
        assertEquals(100, node.getWidth(), 1e-9, "redo puts back the size undo replaced");
        assertEquals(90, node.getHeight(), 1e-9);
    }

    @Test
    void draggingAGroupMovesItsMembersByThePointersDisplacementAsOneStep() {
        Graph graph = new Graph();
        EditHistory history = new EditHistory(graph);
        graph.setHistory(history);
        GraphAdapter groups = new GraphAdapter(graph);
        GroupNode look = new GroupNode();
        look.setAutoResize(true);
        look.setLocation(100, 100);
        // The group spans 100..200 by 100..180.
        look.setSize(100, 80);
        Node group = graph.createNode(look);
        groups.convertToGroup(group);
        Node member = OverlaysAndPortsTest.at(graph, 130, 130);
        groups.moveToGroup(new NodeList(member), group);
        LayoutEdge inside = graph.edgeOf(graph.createEdge(group, member));
        inside.addBend(120, 170);
        Node loose = OverlaysAndPortsTest.at(graph, 50, 250);
        GraphCanvas canvas = ZoomPanTest.canvas(graph);
        new DragMode().install(canvas);
        // The drag moves by (50, 30): the group x goes from 100 to 150 and y from 100 to 130, the
        // member's centre from (130, 130) to (180, 160), and the bend from (120, 170) to (170,
        // 200).
        drag(canvas, 190, 170, 240, 200);
        assertEquals(150, look.getX(), 1e-9, "no jump to the pointer");
        assertEquals(180, graph.getLayoutNode(member).getCenterX(), 1e-9, "the member moves with its group");
        assertEquals(160, graph.getLayoutNode(member).getCenterY(), 1e-9);
        assertEquals(new Point2D.Double(170, 200), inside.getBend(0), "the bends between moved nodes move too");
        // The whole drag is one step: a single undo restores the group, the member and the bend.
        history.undo();
        assertEquals(100, look.getX(), 1e-9);
        assertEquals(130, graph.getLayoutNode(member).getCenterY(), 1e-9);
        assertEquals(new Point2D.Double(120, 170), inside.getBend(0));
        history.redo();
        assertEquals(new Point2D.Double(170, 200), inside.getBend(0));
        assertEquals(130, look.getY(), 1e-9);
        assertEquals(180, graph.getLayoutNode(member).getCenterX(), 1e-9);

        // The pointer moves by (150, -50), dropping loose inside the moved group, which spans
        // 150..250 by 130..210. The group's bottom then grows from 210 to 215.
        drag(canvas, 50, 250, 200, 200);
        assertSame(group, groups.parentOf(loose));
        assertEquals(215, look.getY() + look.getHeight(), 1e-9, "the auto-resizing group grows to hold it");
        // One undo reverses the move, the growth and the membership together.
        history.undo();
        assertEquals(80, look.getHeight(), 1e-9);
        assertEquals(250, graph.getLayoutNode(loose).getCenterY(), 1e-9);
        assertNull(groups.parentOf(loose), "undo takes the node out of the group again");
    }

    /**
     * Press, a single drag and a release at the same end point, so the release adds no further
     * movement.
     */
    static void drag(GraphCanvas canvas, int x0, int y0, int x1, int y1) {
        OverlaysAndPortsTest.mouse(canvas, MouseEvent.MOUSE_PRESSED, x0, y0);
        OverlaysAndPortsTest.mouse(canvas, MouseEvent.MOUSE_DRAGGED, x1, y1);
        OverlaysAndPortsTest.mouse(canvas, MouseEvent.MOUSE_RELEASED, x1, y1);
    }
}
