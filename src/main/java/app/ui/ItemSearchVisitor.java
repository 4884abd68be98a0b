package app.ui;

import java.util.Collection;

/**
 * Filter that checks whether an editor tree contains an item editor of a
 * given option that satisfies a condition.
 */
class ItemSearchVisitor implements EditorFilter {
    
    private Editor currentNode;
    
    private final OptionItem item;
    
    private final EditorCondition check;
    
    private final ConstraintBuilder constraintBuilder;
    
    /**
     * Constructs a filter with the specified option item and 
     * option checker.
     */
    ItemSearchVisitor(
        ConstraintBuilder constraintBuilder,
        OptionItem option,
        EditorCondition check
    ) {
        this.constraintBuilder = constraintBuilder;
        this.item = option;
        this.check = check;
    }
    
    /**
     * Examines the specified editor and all its descendants.
     * @param node editor to be examined
     * @return <code>true</code> if an item editor of the option was found
     *         that satisfies the condition, otherwise <code>false</code>
     */
    public boolean accept(final Editor node) {
        // The root passed in is kept so the condition receives it along with the matching item
        // editor. It is cleared in finally, even if the condition throws. A nested accept on the
        // same filter would clear it early.
        currentNode = node;
        try{
            return containsItem(node);
        }finally{
            currentNode = null;
        }
    }
    
    /**
     * Searches the specified editor depth-first for an item editor of the
     * option and checks it against the condition.
     * @param node the editor to be examined
     * @return <code>true</code> if a matching item editor was found, otherwise <code>false</code>
     */
    private final boolean containsItem(Editor node) {
        // Containers are searched and other editors are tested. The option is matched by identity,
        // not by equals.
        boolean validFlag = OptionItem.FLOW_FLAG;
        // tree node
        if(node instanceof EditorContainer) {
            final EditorContainer composite = (EditorContainer) node;
            
            for(int i = 0; i < composite.getEditorCount(); i++) {
                boolean result =
                    containsItem(
                        composite.getEditor(i)
                    );
                if(validFlag) {
                    return result;
                }
                if(result) {
                    return true;
                }
                if(validFlag) break;
            }
            
            // does not contain the specified item
            return false;
            
        }else{
            
            // item
            if(
                (node instanceof ItemEditor) &&
                (((ItemEditor) node).getItem() == item)
            ) {
                // checks state
                return 
                    check.matches(
                        currentNode,
                        (ItemEditor) node
                    );
            }else{
                return false;
            }
            
        }
    }
    
    /**
     * Appends the item to the specified collection.
     */
    public void addItemTo(Collection collection) {
        // Adds the searched option itself, not any editor of it.
        collection.add(item);
    }
    
}
