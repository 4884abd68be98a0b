/*
 * Base of editors made of child editors. It keeps the child list, a map of named properties whose
 * changes go to listeners of that name, and helpers that enable or show the children of a group.
 * It repaints its component when an option it shows changes.
 */
package app.ui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * An editor made of child editors, with named properties its listeners follow.
 */
abstract class EditorGroup implements Editor, EditorContainer {

    /**
     * Kept in the order added, which is the order of getEditor indexes and the iterator.
     */
    private final List editors;

    private final Map properties = new HashMap();

    private final PropertyChangeSupport propertyListeners = new PropertyChangeSupport(this);

    EditorGroup() {
        // Room for 10 children before the list grows.
        this(10);
    }

    /**
     * @param capacity the number of child editors expected
     */
    EditorGroup(int capacity) {
        editors = new ArrayList(capacity);
    }

    void addEditor(Editor editor) {
        editors.add(editor);
    }

    void removeAllEditors() {
        editors.clear();
    }

    public int getEditorCount() {
        return editors.size();
    }

    public Editor getEditor(int index) {
        return (Editor) editors.get(index);
    }

    public Iterator editors() {
        return editors.iterator();
    }

    /**
     * An option shown by this group changed: the component is painted again.
     */
    public void optionChanged(OptionItem option) {
        JComponent component = getComponent();
        // A group without a component skips the repaint.
        if (component != null) {
            component.repaint();
        }
    }

    /**
     * The listener is told when the named property changes.
     */
    void addPropertyListener(String name, PropertyChangeListener listener) {
        propertyListeners.addPropertyChangeListener(name, listener);
    }

    Object getProperty(String name) {
        return properties.get(name);
    }

    void setProperty(String name, Object value) {
        Object old = properties.put(name, value);
        // Each listener is told with the old value; PropertyChangeSupport fires nothing when the
        // old and new values are equal and non-null.
        propertyListeners.firePropertyChange(name, old, value);
    }

    /**
     * Enables or disables every editor below the group, down to the leaves:
     * a component does not pass its enabled state on to its children.
     */
    void applyToDescendants(boolean enabled, EditorGroup group) {
        // Works on the group passed in, not on this one, so a caller can apply the state to any
        // subtree.
        for (int i = 0; i < group.getEditorCount(); i++) {
            Editor editor = group.getEditor(i);
            // Option editors go through setEditorEnabled so that their enabled event fires; other
            // editors only have their component set.
            if (editor instanceof AbstractOptionEditor) {
                ((AbstractOptionEditor) editor).setEditorEnabled(enabled);
            } else if (editor.getComponent() != null) {
                editor.getComponent().setEnabled(enabled);
            }
            // A child group is recursed into after its own component is set, so every level below
            // is reached.
            if (editor instanceof EditorGroup) {
                applyToDescendants(enabled, (EditorGroup) editor);
            }
        }
    }

    /**
     * Shows or hides the child editors of the group: a hidden component hides
     * its children too.
     */
    void applyToChildren(boolean visible, EditorGroup group) {
        // Only the direct children are touched, since hiding a component also hides what it
        // contains.
        for (int i = 0; i < group.getEditorCount(); i++) {
            JComponent component = group.getEditor(i).getComponent();
            if (component != null) {
                component.setVisible(visible);
            }
        }
    }
}
