/*
 * Checks the two ways a whole option set is shown. CompositeEditor puts a single section's panel
 * in directly and several sections into tabs, and passes bulk enable and visibility calls down to
 * nested editors. ItemEditorPane shows the same set as a table of section and option rows: the
 * tests collapse a section, cancel and commit cell edits, apply a rule that makes a cell
 * read-only, and look for the selected option's help text in the description pane.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class OptionSetEditorsTest {

    /**
     * Builds a five-row table in ItemEditorPane: row 0 GENERAL, 1 COUNT (5 within 0..10, with help
     * text), 2 MODE, 3 LABELS, 4 LABELS_ON; column 2 holds the values.
     */
    private static LayoutOptionSet twoSections() {
        LayoutOptionSet set = new LayoutOptionSet("MODULE");
        set.useSection("GENERAL");
        set.addInt("COUNT", 5, 0, 10).setAttribute(EditorFactory.HELP_LABEL, "How many");
        set.addChoice("MODE", new String[] {"FAST", "GOOD"}, 0);
        set.useSection("LABELS");
        set.addBoolean("LABELS_ON", true);
        return set;
    }

    @Test
    void compositeEditorShowsOneSectionDirectlyAndSeveralAsTabs() {
        LayoutOptionSet one = new LayoutOptionSet("ONE");
        one.addBoolean("FLAG", false);
        CompositeEditor single = new CompositeEditor(one, new EditorGenerator(new EditorContext()));
        assertFalse(single.getComponent() instanceof JTabbedPane);
        // With one section, the composite's component is the section panel's own component.
        assertSame(single.getEditor(0).getComponent(), single.getComponent());

        LayoutOptionSet set = twoSections();
        CompositeEditor tabs = new CompositeEditor(set, new EditorGenerator(new EditorContext()));
        JTabbedPane pane = (JTabbedPane) tabs.getComponent();
        assertEquals(2, pane.getTabCount());
        assertEquals("LABELS", pane.getTitleAt(1));
        // The tab takes the section's name, and the section is given the set's name as its
        // OWNER_NAME.
        assertEquals("MODULE", set.getSection(1).getAttribute(LayoutOptionGroup.OWNER_NAME));

        tabs.setEnabledAll(false);
        SectionPanel general = (SectionPanel) tabs.getEditor(0);
        // Disabling everything reaches the MODE editor nested in the first tab, while visibility
        // stays as it was until it is set separately.
        assertFalse(general.getEditor(1).getComponent().isEnabled());
        assertTrue(general.getComponent().isVisible());
        tabs.setVisibleAll(false);
        assertFalse(general.getComponent().isVisible());
    }

    @Test
    void itemEditorPaneEditsValuesInItsTable() {
        LayoutOptionSet set = twoSections();
        ItemEditorPane pane = new ItemEditorPane(set, new EditorFactory());
        JTable table = ItemEditorPane.getTable(pane);
        ItemTableModel model = ItemEditorPane.getTableModel(pane);
        assertEquals(3, table.getColumnCount());
        assertEquals(5, table.getRowCount());

        // Row 3 is the LABELS section, so collapsing it hides LABELS_ON and leaves 4 rows; the
        // second toggle restores 5.
        model.toggle(3);
        assertEquals(4, table.getRowCount());
        model.toggle(3);

        // the pane's stopCellEditing cancels: a typed value is discarded
        assertTrue(table.editCellAt(1, 2));
        ((JTextField) table.getEditorComponent()).setText("42");
        pane.stopCellEditing();
        assertFalse(table.isEditing());
        // COUNT keeps 5 after the cancel.
        assertEquals(5, set.getInt("COUNT"));

        // the cell editor's stop commits a typed value, kept within the option's range
        assertTrue(table.editCellAt(1, 2));
        ((JTextField) table.getEditorComponent()).setText("42");
        assertTrue(table.getCellEditor().stopCellEditing());
        // 42 is above the range 0..10 and is stored as 10, and the pane's value map holds the same
        // 10.
        assertEquals(10, set.getInt("COUNT"));
        assertEquals(10, pane.getValueMap().get(set.getItem("COUNT")));

        // text that is no number keeps the cell editing
        assertTrue(table.editCellAt(1, 2));
        ((JTextField) table.getEditorComponent()).setText("many");
        // Text that does not parse is rejected, so stopCellEditing returns false and the editor
        // stays open.
        assertFalse(table.getCellEditor().stopCellEditing());
        assertTrue(table.isEditing());
    }

    @Test
    void itemEditorPaneFollowsRulesAndShowsTheDescription() {
        LayoutOptionSet set = twoSections();
        // MODE depends on LABELS_ON being TRUE, which holds at the start, so row 2 begins
        // editable.
        new ConstraintBuilder(set).addDependency("LABELS_ON", Boolean.TRUE, "MODE");
        ItemEditorPane pane = new ItemEditorPane(set, new EditorFactory());
        ItemTableModel model = ItemEditorPane.getTableModel(pane);
        assertTrue(model.isCellEditable(2, 2));
        // A value set through the table model goes into the set and triggers the rule, so MODE's
        // row turns read-only.
        model.setValueAt(Boolean.FALSE, 4, 2);
        assertFalse(set.getBoolean("LABELS_ON"));
        assertFalse(model.isCellEditable(2, 2));

        // Selecting the COUNT row puts its help label into the description pane.
        ItemEditorPane.getTable(pane).setRowSelectionInterval(1, 1);
        JEditorPane description = find(pane.getComponent(), JEditorPane.class);
        assertTrue(description.getText().contains("How many"));
    }

    /**
     * Searches depth first, checking the root before its children, and returns the first match or
     * null when there is none.
     */
    private static <T> T find(Component root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
