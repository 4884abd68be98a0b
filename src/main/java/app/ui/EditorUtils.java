/*
 * Static helpers of the editors: a change test that compares arrays by content, and option and
 * group titles resolved through an EditorContext.
 */
package app.ui;

import java.util.Arrays;
import java.util.Objects;

/**
 * Helpers shared by the editors.
 */
final class EditorUtils {

    private EditorUtils() {
    }

    /**
     * @return whether the values differ; arrays are compared by content
     */
    static boolean isChanged(Object oldValue, Object newValue) {
        // Two distinct arrays holding "a" count as unchanged; an array against a non-array falls
        // through to Objects.equals.
        if (oldValue instanceof Object[] && newValue instanceof Object[]) {
            return !Arrays.equals((Object[]) oldValue, (Object[]) newValue);
        }
        // null against null counts as unchanged.
        return !Objects.equals(oldValue, newValue);
    }

    /**
     * @return the title of the group (its title attribute, else its name) as the context shows it
     */
    static String getTitle(LayoutOptionGroup group, EditorContext context) {
        // A title attribute that is not a String is ignored in favor of the group name.
        Object title = group.getAttribute(LayoutOptionGroup.TITLE);
        return context.getText(title instanceof String ? (String) title : group.getName());
    }

    /**
     * @return the title of the option (its title attribute, else its name) as the context shows it
     */
    static String getTitle(OptionItem option, EditorContext context) {
        Object title = option.getAttribute(EditorFactory.TITLE_LABEL);
        // For example, an option named "size" with no title and no bundle key "size" shows "size".
        return context.getText(title instanceof String ? (String) title : option.getName());
    }
}
