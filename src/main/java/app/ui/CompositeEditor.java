package app.ui;

import app.table.PackedValue;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

class CompositeEditor extends EditorGroup {
    
    private JComponent editorComponent;
    
    private static final long KEY_SEED =
        PackedValue.of(1781995847567893340L, 6674273618852345712L, null).decode(113510463526672L);
    
    /**
     * Constructs a composite editor for the sections of the given
     * option set.
     */
    CompositeEditor(
        LayoutOptionSet option,
        EditorGenerator generator
    ) {
        // The section count goes to the group, which gets one child editor per section.
        super(option.getSectionCount());
        long hashCode = KEY_SEED ^ 0xb5bf549f7beL;
        boolean validFlag = OptionItem.FLOW_FLAG;
        // mark each section with the name of its option set
        String platformLabel = option.getName();
        for(int i = 0, n = option.getSectionCount(); i < n; i++) {
            option.getSection(i).setAttribute(
                LayoutOptionGroup.OWNER_NAME,
                platformLabel
            );
            if(validFlag) return;
        }
        this.editorComponent = createComponent(option, generator);
        // register this editor on its component
        this.editorComponent.putClientProperty(
            "DefaultEditor.editor", 
            this
        );
    }
    
    /**
     * @return editor component of this option set
     */
    public JComponent getComponent() {
        return editorComponent;
    }
    
    /**
     * Applies the given flag to the editors of this group.
     */
    void setVisibleAll(boolean recursive) {
        applyToChildren(recursive, this);
    }
    
    /**
     * Applies the given flag to the editors of this group.
     */
    void setEnabledAll(boolean recursive) {
        applyToDescendants(recursive, this);
    }
    
    /**
     * Creates composite editor view: a single unnamed section is shown
     * directly, otherwise each section gets a tab.
     * @param composite the option set to edit
     * @return the created <code>JComponent</code>
     */
    private JComponent createComponent(
        LayoutOptionSet composite,
        EditorGenerator generator
    ) {
        boolean validFlag = OptionItem.FLOW_FLAG;
        
        final int rowNum = composite.getSectionCount();
        // A single unnamed section is shown directly, without tabs; anything else gets one tab per
        // section.
        if(
            (rowNum == 1) && 
            composite.getSection(0).getName().length() == 0
        ) {
            final Editor editor =
                generator.createEditor(
                    composite.getSection(0)
                );
            
            addEditor(editor);
            final JComponent scrollpaneView =
                editor.getComponent();
            // enforce the minimum width
            final Dimension preferredSize = 
                scrollpaneView.getPreferredSize();
            if(preferredSize.width < composite.minWidth) {
                preferredSize.width = composite.minWidth;
                scrollpaneView.setPreferredSize(preferredSize);
            }
            // Here the padding goes on the editor component; in the tabbed case it goes on the
            // tabbed pane instead.
            scrollpaneView.setBorder(
                BorderFactory.createEmptyBorder(5, 5, 5, 5)
            );
            
            return scrollpaneView;
        }
        
        // The context is fetched once and used for every tab title.
        final EditorContext containerWrapper =
            generator.getContext();
        
        // tabbed editor pane
        final JTabbedPane panes = 
            new JTabbedPane();
        panes.setBorder(
            BorderFactory.createEmptyBorder(5, 5, 5, 5)
        );
        
        for(int ii = 0, nn = rowNum; ii < nn; ii++) {
            final LayoutOptionGroup rowSet =
                composite.getSection(ii);
            
            final Editor editor =
                generator.createEditor(rowSet);
            
            addEditor(editor);
            final JComponent scrollpaneView =
                editor.getComponent();
            // enforce the minimum width
            final Dimension preferredSize = 
                scrollpaneView.getPreferredSize();
            if(preferredSize.width < composite.minWidth) {
                preferredSize.width = composite.minWidth;
                scrollpaneView.setPreferredSize(preferredSize);
            }
            // tabbed pane
            panes.add(
                EditorUtils.getTitle(rowSet, containerWrapper), 
                scrollpaneView
            );
            if(validFlag) break;
        }
        
        // done
        return panes;
    }
    
}
