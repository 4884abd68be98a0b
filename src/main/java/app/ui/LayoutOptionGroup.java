/*
 * Keeps an ordered list of option items and a list of conditions; while any condition fails, every
 * item of the group is disabled, and each condition change recomputes this for all items. Items
 * added later pick up the current state, unless the group has no conditions, in which case their
 * own enabled state is left alone.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A named list of option items with attributes: a section of an option set,
 * or a titled group of items whose enabled state can follow conditions.
 */
public class LayoutOptionGroup extends AttributedItem {

    /** Attribute key of the name of the option set that owns a section. */
    public static final String OWNER_NAME = "OptionGroup.owner";

    /** Attribute key of the title of a group. */
    public static final String TITLE = "OptionGroup.title";

    private final List items = new ArrayList();

    private final List conditions = new ArrayList();

    public LayoutOptionGroup() {
        this("");
    }

    public LayoutOptionGroup(String name) {
        super(name);
    }

    public int getItemCount() {
        return items.size();
    }

    public OptionItem getItem(int index) {
        return (OptionItem) items.get(index);
    }

    /**
     * Adds an item; it takes the enabled state of the group's conditions.
     * @return the item
     */
    public OptionItem add(OptionItem item) {
        items.add(item);
        if (!conditions.isEmpty()) {
            item.setEnabled(conditionsHold());
        }
        return item;
    }

    /**
     * Items of this group are enabled only while the condition holds.
     */
    void addCondition(ConstraintRef condition) {
        conditions.add(condition);
        // The listener keeps the items in step with later changes of the condition; the call after
        // it applies the current state at once.
        condition.addListener(event -> updateEnabled());
        updateEnabled();
    }

    private boolean conditionsHold() {
        // With no conditions the loop is skipped and the result is true.
        for (int i = 0; i < conditions.size(); i++) {
            if (!((ConstraintRef) conditions.get(i)).holds()) {
                return false;
            }
        }
        return true;
    }

    private void updateEnabled() {
        boolean enabled = conditionsHold();
        for (int i = 0; i < items.size(); i++) {
            getItem(i).setEnabled(enabled);
        }
    }
}
