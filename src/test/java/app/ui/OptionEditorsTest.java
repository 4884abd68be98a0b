/*
 * Exercises single option editors and the rules between options, with no module involved. A
 * ComboBoxEditor is checked for keeping its combo box, its option and its change events in step,
 * and for what happens to the selection when its items are replaced. ConstraintBuilder rules are
 * checked for enabling dependent options and their editors, including a combined condition and a
 * group that gains items after the rule is made. ItemSearchVisitor is checked for finding an
 * option's editor under a condition.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

class OptionEditorsTest {

    @Test
    void comboBoxEditorKeepsComboAndOptionInStep() {
        LayoutOptionSet set = new LayoutOptionSet("test");
        // Default index 0 makes "ALL" the starting value.
        ChoiceOption scope = set.addChoice("SCOPE", new String[] {"ALL", "SELECTED", "NODES"}, 0);
        ComboBoxEditor editor = new ComboBoxEditor(scope, new EditorContext());
        JComboBox combo = (JComboBox) editor.getComponent();
        List<Object> fired = new ArrayList<>();
        // Records each event as "name=value", so the check below needs a property named "value"
        // carrying the new choice.
        editor.addPropertyChangeListener(e -> fired.add(e.getPropertyName() + "=" + e.getNewValue()));

        combo.setSelectedItem("SELECTED");
        assertEquals("SELECTED", set.getString("SCOPE"));
        assertTrue(fired.contains("value=SELECTED"));

        // Setting the option directly must update the combo box and the editor's own value as
        // well.
        scope.setValue("NODES");
        assertEquals("NODES", combo.getSelectedItem());
        assertEquals("NODES", editor.getSelectedValue());
    }

    @Test
    void comboBoxEditorItemsKeepOrLoseTheSelection() {
        // Default index 1 makes "b" the starting value.
        ChoiceOption option = new LayoutOptionSet("test").addChoice("C", new String[] {"a", "b", "c"}, 1);
        ComboBoxEditor editor = new ComboBoxEditor(option, new EditorContext());
        JComboBox combo = ComboBoxEditor.getComboBox(editor);

        // "b" is still among the new items, so it stays selected, now at index 1.
        editor.setItems(new Object[] {"c", "b"});
        assertEquals("b", editor.getSelectedValue());
        assertEquals(1, combo.getSelectedIndex());

        // the value is gone: null state, the combo box shows nothing
        editor.setItems(new Object[] {"x", "y"});
        assertTrue(editor.isNullable());
        assertEquals(-1, combo.getSelectedIndex());
        assertNull(editor.getSelectedValue());
    }

    @Test
    void constraintDisablesDependentOptionAndItsEditor() {
        LayoutOptionSet set = new LayoutOptionSet("test");
        OptionItem grid = set.addBoolean("GRID", false);
        OptionItem spacing = set.addDouble("SPACING", 10.0);
        // Spacing is enabled only while GRID is TRUE; GRID starts false, so the rule disables it
        // at once, and the panel built afterwards shows it disabled too.
        new ConstraintBuilder(set).addDependency(grid, Boolean.TRUE, spacing);
        SectionPanel panel = new SectionPanel(set.getSection(0), new EditorContext());
        JCheckBox gridBox = (JCheckBox) panel.getEditor(0).getComponent();
        JSpinner spacingField = (JSpinner) panel.getEditor(1).getComponent();

        assertFalse(spacing.isEnabled());
        assertFalse(spacingField.isEnabled());
        gridBox.doClick();
        assertTrue(set.getBoolean("GRID"));
        assertTrue(spacing.isEnabled());
        assertTrue(spacingField.isEnabled());

        // Spinner edits are written back to the set.
        spacingField.setValue(25.0);
        assertEquals(25.0, set.getDouble("SPACING"));
    }

    @Test
    void combinedConditionAndGroupRule() {
        LayoutOptionSet set = new LayoutOptionSet("test");
        set.addChoice("METHOD", new String[] {"SKETCH", "MANUAL"}, 0);
        set.addBoolean("REMOVE", false);
        OptionItem side = set.addInt("SIDE", 1, 0, 4);
        ConstraintBuilder builder = new ConstraintBuilder(set);
        // SIDE needs METHOD to be MANUAL and REMOVE to be FALSE; METHOD starts as SKETCH, so SIDE
        // starts disabled.
        builder.enableWhen(builder.valueIs("METHOD", "MANUAL").and(builder.valueIs("REMOVE", Boolean.FALSE)), side);
        LayoutOptionGroup group = new LayoutOptionGroup();
        builder.addDependency("METHOD", "SKETCH", group);
        // ANGLE joins the group after the rule exists and still follows it: enabled while METHOD
        // is SKETCH, disabled once it becomes MANUAL.
        OptionItem later = group.add(set.addDouble("ANGLE", 0.0));

        assertFalse(side.isEnabled());
        assertTrue(later.isEnabled());
        set.getItem("METHOD").setValue("MANUAL");
        assertTrue(side.isEnabled());
        assertFalse(later.isEnabled());
        // Turning REMOVE on breaks the second half of the condition, so SIDE is disabled again.
        set.getItem("REMOVE").setValue(Boolean.TRUE);
        assertFalse(side.isEnabled());
    }

    @Test
    void itemSearchVisitorFindsTheEditorOfAnOption() {
        LayoutOptionSet set = new LayoutOptionSet("test");
        OptionItem a = set.addInt("A", 1);
        OptionItem b = set.addBoolean("B", true);
        // OTHER belongs to no set, so no editor in the panel can match it.
        OptionItem other = new OptionItem("OTHER", Integer.class, 0);
        SectionPanel panel = new SectionPanel(set.getSection(0), new EditorContext());
        // Accepts an editor only under this panel and only while its component is enabled.
        EditorCondition enabled = (root, editor) -> root == panel && editor.getComponent().isEnabled();

        assertTrue(new ItemSearchVisitor(null, b, enabled).accept(panel));
        assertFalse(new ItemSearchVisitor(null, other, enabled).accept(panel));
        a.setEnabled(false);
        // Disabling A disables its editor's component, so the condition rejects the editor and the
        // search fails.
        assertFalse(new ItemSearchVisitor(null, a, enabled).accept(panel));
    }
}
