/*
 * Drives a layout module's options through the Swing editors its dialog builds, then checks that
 * the module acts on them. The first test edits a ShuffleLayouter's first section by position,
 * runs the module on ten crowded nodes and measures every pair. The second finds RadialLayout's
 * routing and smoothness editors by option name and checks that the routing choice switches the
 * smoothness option on and off.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import app.geom.BoundsRect;
import app.graph.Node;
import app.layout2.RadialLayout;
import app.layout2.ShuffleLayouter;
import app.table.Graph;
import app.table.GraphCanvas;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

/**
 * A module's options edited as in its dialog, then run as OK runs it.
 */
class ModuleOptionsTest {

    @Test
    void valuesChangedInTheEditorReachTheModulesRun() {
        Graph graph = new Graph();
        List<Node> nodes = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Node node = graph.createNode();
            // Centres step by 4 in x and 3 in y, from (100, 100) to (136, 127), so the nodes start
            // out overlapping and the run has to move them.
            graph.getLayoutNode(node).setCenter(100 + 4 * i, 100 + 3 * i);
            nodes.add(node);
        }
        ShuffleLayouter module = new ShuffleLayouter();
        CompositeEditor editor = new CompositeEditor(module.getSettings(), new EditorGenerator(new EditorContext()));
        // Editors 0, 1 and 2 are taken by position and cast, so a change in the order or kind of
        // the module's first options fails here with a ClassCastException.
        SectionPanel panel = (SectionPanel) editor.getEditor(0);
        ((JSpinner) panel.getEditor(0).getComponent()).setValue(40);
        ((JComboBox) panel.getEditor(1).getComponent()).setSelectedItem("NODE_CENTER");
        ((JCheckBox) panel.getEditor(2).getComponent()).doClick();
        assertEquals("NODE_CENTER", module.getSettings().getString("HORIZONTAL_OVERLAP_CRITERIUM"));
        assertFalse(module.getSettings().getBoolean("MOVE_BENDS"));

        module.run(graph, new GraphCanvas(graph));

        for (int i = 0; i < nodes.size(); i++) {
            for (int j = i + 1; j < nodes.size(); j++) {
                BoundsRect a = graph.getBounds(nodes.get(i));
                BoundsRect b = graph.getBounds(nodes.get(j));
                // Each gap is the empty space between the two boxes along one axis and is negative
                // where they overlap; a ending at x 50 and b starting at 95 give gapX 45.
                double gapX = Math.max(b.getMinX() - a.getMaxX(), a.getMinX() - b.getMaxX());
                double gapY = Math.max(b.getMinY() - a.getMaxY(), a.getMinY() - b.getMaxY());
                // A pair passes when either axis gap reaches the 40 set in the spinner, less 1e-6
                // for rounding.
                assertTrue(Math.max(gapX, gapY) >= 40 - 1e-6, "nodes " + i + " and " + j);
            }
        }
    }

    @Test
    void aChoiceInTheModulesEditorEnablesTheDependentOption() {
        RadialLayout module = new RadialLayout();
        CompositeEditor editor = new CompositeEditor(module.getSettings(), new EditorGenerator(new EditorContext()));
        SectionPanel panel = (SectionPanel) editor.getEditor(0);
        JComboBox routing = null;
        JSpinner smoothness = null;
        // Looking up by name keeps this independent of option order; every editor must be an
        // ItemEditor, and a missing name leaves null and a NullPointerException below.
        for (int i = 0; i < panel.getEditorCount(); i++) {
            ItemEditor item = (ItemEditor) panel.getEditor(i);
            if (item.getItem().getName().equals("EDGE_ROUTING_STRATEGY")) {
                routing = (JComboBox) item.getComponent();
            } else if (item.getItem().getName().equals("EDGE_SMOOTHNESS")) {
                smoothness = (JSpinner) item.getComponent();
            }
        }
        routing.setSelectedItem("EDGE_POLYLINE");
        assertFalse(smoothness.isEnabled());
        routing.setSelectedItem("EDGE_ARC");
        assertTrue(smoothness.isEnabled());
        // The enabled state must reach the option item in the settings, not only the spinner.
        assertTrue(module.getSettings().getItem("EDGE_SMOOTHNESS").isEnabled());
    }
}
