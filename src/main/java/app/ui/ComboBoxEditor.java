package app.ui;

import java.awt.event.ItemListener;
import java.beans.PropertyVetoException;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;

/**
 * Combo box implementation of an editor for a single option.
 */
class ComboBoxEditor extends AbstractOptionEditor implements EnumerationHolder {
    
    /**
     * Property names for the change events fired by setItems and setRenderer.
     */
    public static final String enumProperty =
        "enum";
    public static final String rendererProperty =
        "renderer";

    private ItemList valueModel;
    
    /**
     * Index of the selected value in valueModel, or -1. Changed only through selectIndex, which
     * also moves the combo box.
     */
    private int selectedIndex;
    
    /**
     * Visual editor component. 
     */
    private JComboBox comboBox;
    
    /**
     * Listener for selection changes of the combo box.
     */
    private ComboSelectionListener selectionListener;
    
    /**
     * Whether the editor currently shows no value.
     */
    private boolean nullable;
    
    /**
     * Constructs an entry control editor for the specified option.
     * @param option the option edited by this editor
     */
    public ComboBoxEditor(OptionItem option, EditorContext context) {
        super(option);
        if(option instanceof EnumerationHolder) {
            initialize(
                option, 
                context,
                ((EnumerationHolder) option).getItems()
            );
        } else {
            initialize(
                option,
                context, 
                null
            );
        }
    }
    
    /**
     * Constructs an enumeration (combo box) editor.
     * @param option option drawn by this editor
     * @param context editor context
     * @param enumeration the values to choose from
     */
    public ComboBoxEditor(
        OptionItem option, 
        EditorContext context,
        Object[] enumeration
    ) {
        super(option);
        initialize(option, context, enumeration);
    }
    
    /**
     * Initializes the combo box editor.
     */
    private void initialize(
        OptionItem option,
        EditorContext context,
        Object[] enumeration
    ) {
        // instance variable
        this.valueModel =
            new ItemList(enumeration);
        selectedIndex = -1;
        
        // constructs the cell renderer
        final DelegatingListCellRenderer cellRenderer =
            new DelegatingListCellRenderer();

        // constructs the editor view
        this.comboBox = 
            (enumeration == null) ?
                new JComboBox() :
                new JComboBox(enumeration);
        comboBox.setRenderer(cellRenderer);
        EditorFactory.installComboBox(comboBox);
        
        Object rendererProperty =
            option.getAttribute(
                ChoiceOption.RENDERER_KEY
            );
        // renderer that paints the cells
        if(
            rendererProperty instanceof ListCellRenderer
        ) {
            cellRenderer.setDelegate(
                (ListCellRenderer) rendererProperty
            );
        } else {
            cellRenderer.setDelegate(
                (ListCellRenderer) new ItemListCellRenderer(
                    option, 
                    context
                )
            );
        }
        
        //
        // view to model linking
        //
        
        new AutoCommitListener(this);
        new ComboBoxBinding(this);
        new ComboBoxSync(this);
        // item selection listener
        selectionListener = new ComboSelectionListener(this);
        
        //
        // interaction parameters
        //
        
        // nullable state
        this.nullable = false;
        // selectionListener must already exist here, because setNullable toggles it. nullable was
        // forced to false first, so a nullable option counts as a change: the selection is cleared
        // and the event fires.
        setNullable(option.isNullable());
        
        setEditorEnabled(option.isEnabled());
        // An initial value is selected only for a non-nullable option. The selection listener is
        // attached to the combo box only after this, so setup selections do not reach it.
        if(! isNullable()) {
            // selected
            setSelectedValue(option.getValue());
        } else {
        }
        
        // link to the view
        comboBox.addItemListener(selectionListener);
        
        // additional listener from the option
        Object itemListener =
            option.getAttribute(
                ChoiceOption.ITEM_LISTENER_KEY
            );
        // The option's own listener is added after this editor's, and only if it is an
        // ItemListener.
        if(itemListener instanceof ItemListener) {
            comboBox.addItemListener(
                (ItemListener) itemListener
            );
        } else {
        }
    }
    
    /**
     * Retrieves the value at the selected index.
     * @return current selected value
     */
    public Object getSelectedValue() {
        // Reads the cached index, not the combo box.
        return valueModel.get(selectedIndex);
    }

    /**
     * Selects the specified value and fires the change events.
     * @param newValue value to be selected
     */
    public void setSelectedValue(Object newValue) {
        // prev/next
        Object sourceValue = getSelectedValue();
        // Only a real change is vetoable. A veto reselects the current index, so the combo box
        // shows the old value again.
        if(
            EditorUtils.isChanged(sourceValue, newValue)
        ) {
            try{
                fireVetoableChange(
                    VALUE_PROPERTY,
                    sourceValue,
                    newValue
                );
            }catch(PropertyVetoException e) {
                // restore the previous index when the new selection is vetoed
                selectIndex(selectedIndex);
                return;
            }
            // A value missing from the list switches to the null state instead. No value change is
            // fired, and the cached index stays as it was.
            final int newIndex =
                valueModel.indexOf(newValue);
            if(newIndex < 0) {
                setNullable(true);
                return;
            } else {
                setNullable(false);
            }
            selectIndex(newIndex);
            
            // Fired only after the new index is in place.
            fireValueChanged(
                sourceValue, 
                newValue
            );
        } else {
        }
        
        // a known value ends the null state
        if(isNullable()) {
            
            // Handles an unchanged value while in the null state: if the list holds the value, the
            // null state ends and the value is selected.
            final int indexOfValue =
                valueModel.indexOf(newValue);
            if(indexOfValue > -1) {
                setNullable(false);
                selectIndex(indexOfValue);
            }
            
        }
    }

    /**
     * @return full set of the values 
     */
    public Object[] getItems() {
        return valueModel.getItems();
    }

    /**
     * Sets valid value set.
     * @param enumeration set of the values to set
     */
    public void setItems(Object[] enumeration) {
        final boolean validFlag = 
            OptionItem.FLOW_FLAG;
        
        // saves previous
        final Object selectedValue =
            getSelectedValue();
        
        // get property
        final Object[] sourceEnumeration =
            valueModel.getItems();
            
        // The selected value is saved beforehand so it can be found again at its new index. Equal
        // item sets return early and fire nothing.
        if(
            EditorUtils.isChanged(
                sourceEnumeration,
                enumeration
            )
        ) {
        } else {
            return;
        }
        
        // change value model
        valueModel.setItems(enumeration);
        
        // disable selection listening
        selectionListener.setEnabled(false);
        // Selection listening is off while items are replaced, so the events from removing and
        // adding items do not reach it.
        comboBox.removeAllItems();
        
        loading: {
            // combo box loading
            if(enumeration != null)
            for(int i = 0, n = enumeration.length; i < n; i++) {
                comboBox.addItem(enumeration[i]);
                if(validFlag) {
                    break loading;
                }
            }
            
            // enable selection
            selectionListener.setEnabled(true);
            // fire property change 
            firePropertyChange(
                ComboBoxEditor.enumProperty,
                sourceEnumeration,
                enumeration
            );
        }
        
        // With auto-commit, the new items and the previous value go to a ChoiceOption whose items
        // differ.
        if(isAutoCommit()) {
            final OptionItem item = boundOption;
            if(
                item instanceof ChoiceOption &&
                EditorUtils.isChanged(
                    enumeration,
                    ((EnumerationHolder) item).getItems()
                )
            ) {
                ((ChoiceOption) item).setItemsAndValue(
                    enumeration,
                    selectedValue
                );
            } else {
            }
        } else {
        }
        // Reselects the previous value at its new index; if it is gone, the null state begins. For
        // example, with b selected in [a, b, c], new items [c, b] give index 1, while new items
        // [c] give the null state.
        final int selectedIndex =
            valueModel.indexOf(selectedValue);
        if(selectedIndex < 0) {
            setNullable(true);
            selectIndex(selectedIndex);
            return;
        } else {
        }
        // notification
        setNullable(false);
        selectIndex(selectedIndex);
    }
    
    /**
     * @return <code>true</code> if the combo box is enabled, otherwise <code>false</code>
     */
    public boolean isEditorEnabled() {
        return comboBox.isEnabled();
    }

    /**
     * Enables or disables the combo box and fires a change event if the
     * state changed.
     * @param enabled new enable state
     */
    public void setEditorEnabled(boolean enabled) {
        boolean oldStatus =
            comboBox.isEnabled();
        // Fires only on a real change of state.
        if(
            oldStatus != enabled
        ) {
            comboBox.setEnabled(enabled);
            fireEnabledChanged(
                oldStatus,
                enabled
            );
        } else {
        }
    }
    
    /**
     * @return <code>true</code> if <code>null</code> state is enabled, otherwise <code>false</code>
     */
    public boolean isNullable() {
        return nullable;
    }

    /**
     * Sets the null state; in the null state nothing is selected.
     * @param nullable new nullable state
     */
    public void setNullable(boolean nullable) {
        if(this.nullable == nullable) {
        } else {
            boolean oldState = this.nullable;
            this.nullable = nullable;
            // Listening is off while the selection is cleared, so clearing is not taken as a user
            // choice. Leaving the null state selects nothing, so callers select an index
            // afterwards. selectedIndex is not reset here.
            selectionListener.setEnabled(false);
            if(nullable) {
                // null as default selection
                comboBox.setSelectedItem(null);
            } else {
            }
            selectionListener.setEnabled(true);
            fireNullableChanged(
                oldState, 
                nullable
            );
        }
    }

    /**
     * Retrieves visual UI component of this editor.
     * @return the combo box of this editor
     */
    public JComponent getComponent() {
        return comboBox;
    }

    /**
     * @return cell renderer
     */
    public ListCellRenderer getRenderer() {
        return comboBox.getRenderer();
    }
    
    /**
     * Set custom cell renderer on this editor.
     * @param rendererObject new renderer
     */
    public void setRenderer(ListCellRenderer rendererObject) {
        ListCellRenderer oldRenderer =
            getRenderer();
        if(
            EditorUtils.isChanged(
                oldRenderer,
                rendererObject
            )
        ) {
            // This replaces the whole renderer, including the wrapper that delegated to the
            // option's renderer.
            comboBox.setRenderer(
                rendererObject
            );
            firePropertyChange(
                ComboBoxEditor.rendererProperty,
                oldRenderer,
                rendererObject
            );
        } else {
        }
    }

    /**
     * Writes the items, the value and the states of this editor to its
     * option if the items differ.
     */
    public void pushToParent() {
        final boolean validFlag =
            OptionItem.FLOW_FLAG;
        // When the items differ, a ChoiceOption receives the items, the value unless nullable, and
        // the nullable and enabled states. In that case the superclass push is skipped.
        if(boundOption instanceof ChoiceOption) {
            if(
                EditorUtils.isChanged(
                    getItems(), 
                    ((EnumerationHolder) boundOption).getItems()
                )
            ) {
                if(! isNullable()) {
                    // update enum set and item value
                    ((ChoiceOption) boundOption).setItemsAndValue(
                        getItems(), 
                        getSelectedValue()
                    );
                    if(validFlag) {
                        ((ChoiceOption) boundOption).setItems(
                            getItems()
                        );
                    }
                } else {
                    // update enum set only
                    ((ChoiceOption) boundOption).setItems(
                        getItems()
                    );
                }
                // update nullable and enabled state
                boundOption.setNullable(
                    isNullable()
                );
                boundOption.setEnabled(
                    isEditorEnabled()
                );
                return;
            }
        }
        super.pushToParent();
    }

    /**
     * Takes over the items of the option if they differ.
     */
    public void refreshFromParent() {
        // Takes over the option's getItems, whereas pullFromParent uses getAvailableItems. Items
        // are replaced before the superclass refresh.
        if(boundOption instanceof EnumerationHolder) {
            final EnumerationHolder source =
                (EnumerationHolder)
                    boundOption;
            Object[] newItems =
                source.getItems();
            if(
                EditorUtils.isChanged(
                    getItems(), 
                    newItems
                )
            ) {
                setItems(newItems);
            }
        } else {
        }
        super.refreshFromParent();
    }

    /**
     * Takes over the available items of the option if they differ.
     */
    public void pullFromParent() {
        // Items are replaced before the superclass pull.
        if(
            boundOption instanceof ChoiceOption
        ) {
            final ChoiceOption option = 
                (ChoiceOption) 
                    boundOption;
            Object[] newItems = 
                option.getAvailableItems();
            if(
                EditorUtils.isChanged(
                    getItems(), 
                    newItems
                )
            ) {
                setItems(newItems);
            } else {
            }
        } else {
        }
        super.pullFromParent();
    }

    /**
     * Sets selected index without firing change events.
     * @param index the given index to be selected
     */
    private void selectIndex(int index) {
        // No events of this editor are fired, but JComboBox.setSelectedIndex still notifies the
        // combo box's item listeners, including selectionListener while it is enabled. An index of
        // -1 clears the selection.
        selectedIndex = index;
        comboBox.setSelectedIndex(index);
    }

    /**
     * Retrieves the combo box of the specified editor.
     * @param editor editor to retrieve
     */
    static JComboBox getComboBox(ComboBoxEditor editor) {
        return editor.comboBox;
    }
    
}
