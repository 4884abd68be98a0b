/*
 * Builds an option set: the add methods wrap a value in an option item, put it in the current
 * section and index it by name, and getValue and the typed getters read it back by that name. Each
 * added item gets a listener that tells every editor registered on the set about any property
 * change of that item. Bounded number options carry their limits as attributes under OptionMeta
 * keys, which the editors read.
 */
package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The options of a module: named option items in sections, read back by name.
 * Items added before any section is chosen go into one unnamed section.
 */
public class LayoutOptionSet extends AttributedItem {

    /** Smallest width of the editor of a section. */
    public int minWidth;

    private final List sections = new ArrayList();

    /**
     * The section addItem puts items into; null until useSection is called or the first item is
     * added.
     */
    private LayoutOptionGroup currentSection;

    /**
     * Name to item, in insertion order; a second item with the same name replaces the first here
     * while both stay in their sections.
     */
    private final Map items = new LinkedHashMap();

    private final List editors = new ArrayList();

    public LayoutOptionSet(String name) {
        super(name);
    }

    public int getSectionCount() {
        return sections.size();
    }

    public LayoutOptionGroup getSection(int index) {
        return (LayoutOptionGroup) sections.get(index);
    }

    /**
     * Makes the named section, created if new, the one new items go into.
     */
    public void useSection(String sectionName) {
        // A linear search by exact name; an existing section is reused, so calling useSection
        // again switches back to it.
        for (int i = 0; i < sections.size(); i++) {
            if (getSection(i).getName().equals(sectionName)) {
                currentSection = getSection(i);
                return;
            }
        }
        currentSection = new LayoutOptionGroup(sectionName);
        sections.add(currentSection);
    }

    /**
     * Adds an item to the current section.
     */
    public OptionItem addItem(OptionItem item) {
        if (currentSection == null) {
            useSection("");
        }
        currentSection.add(item);
        items.put(item.getName(), item);
        // Any property change of the item, including enabled and nullable, notifies all the set's
        // editors, not only those of the item.
        item.addPropertyChangeListener(event -> {
            // A copy is iterated so an editor may register or unregister editors while being told.
            Object[] current = editors.toArray();
            for (int i = 0; i < current.length; i++) {
                ((Editor) current[i]).optionChanged(item);
            }
        });
        return item;
    }

    /**
     * Adds a choice of the items, the one at the index chosen.
     */
    public ChoiceOption addChoice(String key, String[] choices, int index) {
        // The initial value is the choice text at the index; an index outside the array throws
        // before anything is added.
        return (ChoiceOption) addItem(new ChoiceOption(key, choices, choices[index]));
    }

    public OptionItem addBoolean(String key, boolean value) {
        return addItem(new OptionItem(key, Boolean.class, Boolean.valueOf(value)));
    }

    public OptionItem addInt(String key, int value) {
        return addItem(new OptionItem(key, Integer.class, Integer.valueOf(value)));
    }

    /**
     * Adds an int option whose values lie from min to max.
     */
    public OptionItem addInt(String key, int value, int min, int max) {
        // The limits are only stored as attributes; the initial value is not checked against them,
        // so addInt("n", 12, 0, 10) keeps 12 until an editor clamps a new value.
        return bound(addInt(key, value), Integer.valueOf(min), Integer.valueOf(max));
    }

    public OptionItem addDouble(String key, double value) {
        return addItem(new OptionItem(key, Double.class, Double.valueOf(value)));
    }

    /**
     * Adds a double option whose values lie from min to max.
     */
    public OptionItem addDouble(String key, double value, double min, double max) {
        return bound(addDouble(key, value), Double.valueOf(min), Double.valueOf(max));
    }

    private static OptionItem bound(OptionItem item, Object min, Object max) {
        item.setAttribute(OptionMeta.MINIMUM, min);
        item.setAttribute(OptionMeta.MAXIMUM, max);
        return item;
    }

    public OptionItem addString(String key, String value) {
        return addItem(new OptionItem(key, String.class, value));
    }

    /**
     * @return the item of the name, or null
     */
    public OptionItem getItem(String key) {
        return (OptionItem) items.get(key);
    }

    public Object getValue(String key) {
        // An unknown key makes getItem return null, so this throws a NullPointerException.
        return getItem(key).getValue();
    }

    public boolean getBoolean(String key) {
        // Null or any non-Boolean value reads as false.
        return Boolean.TRUE.equals(getValue(key));
    }

    public int getInt(String key) {
        // Any Number is accepted; a Double value is truncated, so 2.7 reads as 2.
        return ((Number) getValue(key)).intValue();
    }

    public double getDouble(String key) {
        return ((Number) getValue(key)).doubleValue();
    }

    /**
     * @return the value as text; for a choice, the chosen item
     */
    public String getString(String key) {
        Object value = getValue(key);
        return value == null ? null : value.toString();
    }

    /**
     * Registers an editor that is told about the changes of every item.
     */
    public void addEditor(Editor editor) {
        // An editor already registered is not added twice, so it is told once per change.
        if (!editors.contains(editor)) {
            editors.add(editor);
        }
    }

    public void removeEditor(Editor editor) {
        editors.remove(editor);
    }
}
