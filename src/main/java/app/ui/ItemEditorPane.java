/*
 * Builds a property-sheet editor: a JTable with one row per option item, optionally split beside
 * an HTML pane that describes the selected item, all inside one root panel. The constructor first
 * builds the row editors with buildRows and registers each row with its item. It then calls
 * buildLayout, which creates the table through createTable (model, renderers, per-item value
 * editors, column widths), picks a layout and applies colors. refreshModel tears the rows down and
 * rebuilds them against a new option set while keeping the same table, renderers and components.
 * The static accessors at the end give other classes in the package access to the table, the
 * model, the description view and shared resources.
 */
package app.ui;

import app.table.PackedValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLEditorKit;

/**
 * The item editor. Contains a table of the option items and, depending on
 * the configured layout, a view with the description of the currently
 * selected item.
 */
class ItemEditorPane extends EditorGroup {

    /**
     * Both icons are shared by every pane; the expand icon's width also sizes the first table
     * column in createTable.
     */
    private static final Icon expandIcon = UiResources.createExpandIcon();
    private static final Icon collapseIcon = UiResources.createCollapseIcon();
    private static final String scopeProperty = OptionItem.SCOPE_KEY;
    private static final String titleLabel = EditorFactory.TITLE_LABEL;
    private static final String helpLabel = EditorFactory.HELP_LABEL;
    /**
     * Placeholder content for the description view when there is no text: runs of non-breaking
     * spaces and two line breaks, so the empty view still has some width and height.
     */
    private static final String blankHtml =
        "<html>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br><br></html>";
    
    private JTable table;
    
    /**
     * Stays null until buildLayout creates it; setDescription and applyColors skip their
     * description work while it is null.
     */
    private JEditorPane descriptionPane;
    
    /**
     * Root panel built in buildLayout; it is what getComponent returns and what the preferred-size
     * accessors act on.
     */
    private JComponent rootComponent;
    
    /**
     * Option set this pane is currently added to as an editor; refreshModel needs it to remove the
     * pane from the old set before switching.
     */
    private LayoutOptionSet itemTree;
    
    private TypeCellRenderer typeRenderer;
    
    private ValueCellRenderer valueRenderer;
    
    private ValueCellEditor valueEditor;
    
    private ItemTableModel itemTableModel;
    
    /**
     * Field initializers run before the constructor body, so these colors already exist when
     * createTable passes their grid color to the renderers.
     */
    private final ColorSet defaultColors = createDefaultColors();
    
    private static final long KEY_SEED =
        PackedValue.of(5697050838737898851L, -6809590861919724729L, null).decode(157802339136406L);
    
    /**
     * Constructs the item editor pane without any user interface (UI) 
     * metadata map.
     */
    ItemEditorPane(LayoutOptionSet rootOptionSet, EditorFactory typeManager) {
        // With no metadata map, every lookup in buildLayout, createTable and applyColors goes
        // straight to the option set's own attributes.
        this(rootOptionSet, typeManager, null);
    }
    
    /**
     * Constructs the item editor pane for the given options and metadata map.
     */
    ItemEditorPane(
        LayoutOptionSet rootOptionSet, 
        EditorFactory typeManager,
        Map sharedMetadata
    ) {
        // Rows are added as child editors before buildLayout runs, so the editor tree is complete
        // when the table and its model are created.
        buildRows(rootOptionSet);
        buildLayout(rootOptionSet, typeManager, sharedMetadata);
        // bind with model
        rootOptionSet.addEditor(this);
        // Recorded only after the pane is added to the set, so a later refreshModel removes it
        // from this same set.
        this.itemTree = rootOptionSet;
    }
    
    /**
     * Returns preferred size of this pane's root user 
     * interface (UI) component.
     * 
     * @see #setEditorPreferredSize
     */
    public Dimension getEditorPreferredSize() {
        // Delegates to the root component, so the value is only available after buildLayout has
        // run.
        return rootComponent.getPreferredSize();
    }
    
    /**
     * Sets the preferred size of this pane's root user interface 
     * (UI) component.
     * 
     * @see #getEditorPreferredSize
     */
    public void setEditorPreferredSize(Dimension preferredSize) {
        rootComponent.setPreferredSize(preferredSize);
    }
    
    /**
     * Returns root user interface (UI) component of this pane.
     * 
     * @see #setEditorPreferredSize
     */
    public JComponent getComponent() {
        return rootComponent;
    }
    
    /**
     * Returns item tree currently being displayed.
     */
    LayoutOptionSet getItemTree() {
        return itemTree;
    }

    /**
     * Returns the values held by the value cell editor.
     */
    Map getValueMap() {
        // The map comes from the value cell editor, which received the metadata map in createTable
        // or in the last refreshModel.
        return valueEditor.getValues();
    }
    
    /**
     * Sets new item tree for display.
     */
    void refreshModel(
        LayoutOptionSet rootOptionSet, 
        Map sharedMetadata,
        EditorFactory typeManager
    ) {
        // detach all item editors of the editor tree from their items
        List path = new ArrayList();
        // Depth-first walk with an explicit stack: pop the last container, detach each item editor
        // it holds from its item, and push each child that is itself a container. Example: the
        // pane holds section S with rows R1 and R2; the stack goes [pane], then [S], and popping S
        // detaches R1 and R2.
        path.add(this);
        while (!path.isEmpty()) {
            EditorContainer composite =
                (EditorContainer) path.remove(path.size() - 1);
            if (composite.getEditorCount() > 0) {
                Iterator j = composite.editors();
                while (j.hasNext()) {
                    Object editor = j.next();
                    // An editor that is both an item editor and a container is detached and also
                    // searched further.
                    if (editor instanceof ItemEditor) {
                        ItemEditor itemEditor = (ItemEditor) editor;
                        itemEditor.getItem().removeEditor(itemEditor);
                    }
                    if (editor instanceof EditorContainer) {
                        path.add(editor);
                    }
                }
            }
        }
        
        // remove all child editors
        removeAllEditors();
        
        // unbind from the old model
        itemTree.removeEditor(this);
        
        // rebuild rows
        buildRows(rootOptionSet);
        
        // rebuild renderers
        typeRenderer.setTypeProvider(typeManager.getTypeProvider());
        // The new metadata is given to the value editor before the renderers are reset and the
        // item registrations are rebuilt.
        valueEditor.setMetadata(sharedMetadata);
        // Resets both before refreshValues registers the renderers and editors for the new items.
        resetRenderers();
        
        // rebuild item values
        refreshValues(rootOptionSet, typeManager);
        
        // rebuild colors
        applyColors(rootOptionSet, sharedMetadata);
        // Tells the table its whole content changed, once rows, renderers and colors all match the
        // new option set.
        itemTableModel.fireTableDataChanged();
        
        // bind with model
        rootOptionSet.addEditor(this);
        // Switched only after this pane has been added to the new set, pairing with the removal
        // from the old set above.
        itemTree = rootOptionSet;
    }
    
    /**
     * Cancels current cell editing if editing process is under way.
     */
    void stopCellEditing() {
        // Cancels rather than commits the edit, so a value still being typed is dropped, not
        // written to the item.
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
    }
    
    /**
     * Applies the given flag to the editors of this group.
     */
    void setEnabledAll(boolean recursive) {
        applyToDescendants(recursive, this);
    }
    
    /**
     * Applies the given flag to the editors of this group.
     */
    void setVisibleAll(boolean recursive) {
        applyToChildren(recursive, this);
    }
    
    /**
     * Creates the default UI color set.
     * @return the created color set
     */
    private ColorSet createDefaultColors() {
        long hashCode = KEY_SEED ^ 0xf6644e98f61L;
        // Generic look-and-feel colors with built-in fallbacks; the TableEditor-specific keys
        // below are each given one of these as their second argument.
        Color panelBg = 
            UiResources.getColor("Panel.background", Color.gray);
        Color tableBg = 
            UiResources.getColor("Table.background", Color.white);
        Color tableFg = 
            UiResources.getColor("Table.foreground", Color.black);
        Color tableSelectBg =
            UiResources.getColor("Table.selectionBackground", new Color(0xcc, 0xcc, 0xff));
        Color tableSelectFg =
            UiResources.getColor("Table.selectionForeground", Color.black);
        ColorSet result =
            EditorFactory.createColorSet();
        // Example: for tableBackground, if "TableEditor.table.background" has no entry the lookup
        // gets the Table.background result, which itself fell back to white.
        result.infoBackground = UiResources.getColor("TableEditor.info.background", tableBg);
        result.infoForeground = UiResources.getColor("TableEditor.info.foreground", tableFg);
        result.infoSelectionBackground = UiResources.getColor("TableEditor.info.selectionBackground", tableSelectBg);
        result.infoSelectionForeground = UiResources.getColor("TableEditor.info.selectionForeground", tableSelectFg);
        result.tableBackground = UiResources.getColor("TableEditor.table.background", tableBg);
        result.tableForeground = UiResources.getColor("TableEditor.table.foreground", tableFg);
        result.tableSelectionBackground = UiResources.getColor("TableEditor.table.selectionBackground", tableSelectBg);
        result.tableSelectionForeground = UiResources.getColor("TableEditor.table.selectionForeground", tableSelectFg);
        result.gridColor = UiResources.getColor("TableEditor.table.gridColor", panelBg);
        result.viewportBackground = UiResources.getColor("TableEditor.table.viewportBackground", panelBg);
        return result;
    }
    
    /**
     * Rebuilds table rows.
     * @param rootOptionSet top-level item
     */
    private void buildRows(LayoutOptionSet rootOptionSet) {
        boolean validFlag = OptionItem.FLOW_FLAG;
        // a single unnamed section gets no section row
        int rowNum =
            rootOptionSet.getSectionCount();
        // A lone section with an empty name gets no section row: its item rows become direct
        // children of this pane.
        if (
            (rowNum == 1) &&
            rootOptionSet.getSection(0).getName().length() == 0
        ) {
            LayoutOptionGroup rowSet =
                rootOptionSet.getSection(0);
            for(int i = 0, n = rowSet.getItemCount(); i < n; i++) {
                final OptionItem item = rowSet.getItem(i);
                // item
                final ItemRow row = ItemRow.create(item);
                // The row is both a child editor of the pane and registered with its item;
                // refreshModel undoes the item registration before rows are removed.
                addEditor(row);
                // register the row with its item
                item.addEditor(row);
                if(validFlag) break;
            }
            if(! validFlag) return;
        }
        
        // row set
        for(int i = 0, n = rootOptionSet.getSectionCount(); i < n; i++) {
            final LayoutOptionGroup rowSet =
                rootOptionSet.getSection(i);
            final SectionRow plainRow =
                new SectionRow(rowSet);
            // row set
            addEditor(plainRow);
            for(int ii = 0, nn = rowSet.getItemCount(); ii < nn; ii++) {
                final OptionItem item =
                    rowSet.getItem(ii);
                // item
                final ItemRow row = ItemRow.create(item);
                plainRow.addEditor(row);
                // register the row with its item
                item.addEditor(row);
                if(validFlag) break;
            }
            if(validFlag) break;
        }
    }
    
    /**
     * Creates table layout.
     * @param rootOptionSet top-level item
     * @param typeManager UI type manager
     * @param sharedMetadata UI options
     */
    private JComponent buildLayout(
        LayoutOptionSet rootOptionSet,
        EditorFactory typeManager,
        Map sharedMetadata
    ) {
        long hashCode = KEY_SEED ^ 0x102ae949fe65L;
        boolean validFlag = OptionItem.FLOW_FLAG;
        // viewpoint
        table = createTable(rootOptionSet, typeManager, sharedMetadata);
        final JScrollPane titledItemTableView = 
            new JScrollPane(table);
        Object view = null;
        // The layout is resolved in order: metadata map, then the option set's attribute, then
        // DESCRIPTION_BOTTOM; a value that is not an EditorLayout at one step falls through to the
        // next.
        if(! (sharedMetadata == null)) {
            view = sharedMetadata.get(EditorFactory.LAYOUT_KEY);
        } else {
        }
        if(! (view instanceof EditorLayout)) {
            view = 
                rootOptionSet.getAttribute(
                    EditorFactory.LAYOUT_KEY
                );
        } else {
        }
        if(! (view instanceof EditorLayout)) {
            view = EditorLayout.DESCRIPTION_BOTTOM;
        } else {
        }
        // root container
        rootComponent = new RootPanel(new BorderLayout());
        // TABLE_ONLY puts the table's scroll pane straight into the root panel, with no
        // description view.
        if(! (EditorLayout.TABLE_ONLY == view)) {
        } else {
            rootComponent.add(titledItemTableView, BorderLayout.CENTER);
            if(! validFlag) {
                applyColors(rootOptionSet, sharedMetadata);
                return rootComponent;
            }
        }
        // html view
        descriptionPane = new JEditorPane("text/html", blankHtml);
        descriptionPane.setEditable(false);
        // scroll pane
        final JScrollPane scrollPane = 
            new JScrollPane(descriptionPane);
        // Only DESCRIPTION_LEFT and DESCRIPTION_RIGHT split side by side; TOP, BOTTOM and any
        // other layout split top and bottom.
        final int orientation =
            (
                (! (EditorLayout.DESCRIPTION_LEFT == view)) &&
                (! (EditorLayout.DESCRIPTION_RIGHT == view))
            ) ?
                JSplitPane.VERTICAL_SPLIT :
                JSplitPane.HORIZONTAL_SPLIT;
        JSplitPane split;
        // For LEFT and TOP the description comes first; a resize weight of 0.0 gives all extra
        // space to the second component, here the table.
        if(
            EditorLayout.DESCRIPTION_LEFT == view ||
            EditorLayout.DESCRIPTION_TOP == view
        ) {
            // description before the table
            split = new JSplitPane(
                orientation, 
                scrollPane, 
                titledItemTableView
            );
            split.setResizeWeight(0.0);
            if(! validFlag) {
                split.setOneTouchExpandable(true);
                rootComponent.add(split, BorderLayout.CENTER);
                applyColors(rootOptionSet, sharedMetadata);
                return rootComponent;
            }
        } else {
        }
        // default two-pane view
        split = new JSplitPane(
            orientation, 
            titledItemTableView, 
            scrollPane
        );
        split.setResizeWeight(1.0);
        split.setOneTouchExpandable(true);
        rootComponent.add(split, BorderLayout.CENTER);
        // Colors are applied once the table sits in its scroll pane, because applyColors walks up
        // the table's parents to find the viewport.
        applyColors(rootOptionSet, sharedMetadata);
        // done
        return rootComponent;
    }
    
    /**
     * Creates table.
     * @param rootOptionSet top level item of this table
     * @param typeManager UI type manager
     * @param sharedMetadata UI options
     * @return the created table
     */
    private JTable createTable(
        LayoutOptionSet rootOptionSet,
        EditorFactory typeManager,
        Map sharedMetadata
    ) {
        long hashCode = KEY_SEED ^ 0x68fd948db06fL;
        // Strict mode comes from the metadata map, else from the option set's attribute; only
        // Boolean.TRUE enables it, so null or any other value means false.
        Object strictDataMode = null;
        if(!(sharedMetadata == null)) {
            strictDataMode = 
                sharedMetadata.get(
                    EditorFactory.STRICT_KEY
                );
        } else {
        }
        if(! (strictDataMode instanceof Boolean)) {
            strictDataMode = 
                rootOptionSet.getAttribute(EditorFactory.STRICT_KEY);
        } else {
        }
        // data model
        itemTableModel = new ItemTableModel(this);
        // renderers and editor
        valueRenderer =
            new ValueCellRenderer(defaultColors.gridColor);
        valueEditor =
            new ValueCellEditor(sharedMetadata);
        typeRenderer =
            new TypeCellRenderer(
                typeManager.getTypeProvider(),
                Boolean.TRUE.equals(strictDataMode)
            );
        // create and initialize
        JTable table = new ItemTable(itemTableModel);
        // Selection changes are handed to a listener holding this pane, which can use the static
        // accessors below to update the description.
        table.getSelectionModel().addListSelectionListener(
            new ItemSelectionListener(this)
        );
        addPropertyListener("ItemEditor.fontName", new TableFontListener(table));
        // Must run after valueRenderer and valueEditor are assigned above, since it registers
        // per-item renderers and editors on them.
        refreshValues(rootOptionSet, typeManager);
        // column style
        final int expandIconWidth = 
            expandIcon.getIconWidth() + 2;
        final int rowHeight =
            table.getRowHeight();
        final int controlIconWidth = 
            Math.max(expandIconWidth, rowHeight);
        final TableColumnModel columnModel =
            table.getColumnModel();
        final TableColumn expandControlColumn =
            columnModel.getColumn(0);
        expandControlColumn.setMinWidth(controlIconWidth);
        expandControlColumn.setPreferredWidth(controlIconWidth);
        expandControlColumn.setMaxWidth(controlIconWidth);
        expandControlColumn.setResizable(false);
        expandControlColumn.setCellRenderer(
            new ExpandIconRenderer(defaultColors.gridColor)
        );
        // Column 1 shows the item type and column 2 the value; only the value column is given a
        // cell editor.
        columnModel.getColumn(1).setCellRenderer(typeRenderer);
        // value
        final TableColumn valueColumn =
            columnModel.getColumn(2);
        valueColumn.setCellRenderer(valueRenderer);
        valueColumn.setCellEditor(valueEditor);
        // done
        return table;
    }
    
    /**
     * Resets cell renderer and cell editor.
     */
    private void resetRenderers() {
        valueRenderer.reset();
        valueEditor.reset();
    }
    
    /**
     * Registers the value renderer and value editor of each item.
     * @param rootOptionSet top-level item of this table
     * @param typeManager UI type manager
     */
    private void refreshValues(
        LayoutOptionSet rootOptionSet,
        EditorFactory typeManager
    ) {
        boolean validFlag = OptionItem.FLOW_FLAG;
        // Each item of each section gets the renderer and editor the type manager picks for it;
        // the value column then uses them per row.
        for(int ii = 0, nn = rootOptionSet.getSectionCount(); ii < nn; ii++) {
            LayoutOptionGroup rowSet =
                rootOptionSet.getSection(ii);
            for(int iii = 0, nnn = rowSet.getItemCount(); iii < nnn; iii++) {
                OptionItem item = rowSet.getItem(iii); 
                // value
                valueRenderer.setRenderer(item, typeManager.getRenderer(item));
                valueEditor.setEditor(item, typeManager.getEditor(item));
                if(validFlag) break;
            }
            if(validFlag) break;
        }
    }
    
    /**
     * Shows the specified description text, wrapped as HTML if needed.
     * @param text text to be shown
     */
    private void setDescription(String text) {
        long hashCode = KEY_SEED ^ 0x1874514d1f72L;
        boolean validFlag = OptionItem.FLOW_FLAG;
        if(! (descriptionPane == null)) {
        } else {
            return;
        }
        // Null or empty text shows the blank placeholder instead of an empty document.
        if(
            text == null ||
            text.length() <= 0
        ) {
            descriptionPane.setText(blankHtml);
        } else {
            // Text that BasicHTML already recognizes as HTML is shown as given; plain text is
            // wrapped in html tags first.
            if(
                BasicHTML.isHTMLString(text)
            ) {
                descriptionPane.setText(text);
            } else {
                descriptionPane.setText("<html>" + text + "</html>");
                if(validFlag) {
                    descriptionPane.setText(blankHtml);
                }
            }
        }
        // Moving the caret to the start keeps the view scrolled to the top of the new text.
        descriptionPane.setCaretPosition(0);
    }
    
    /**
     * Returns the name of the specified item, prefixed with its scope
     * name if it has one.
     * @param option option to describe
     * @return qualified name of the specified option
     */
    private static String describeItem(OptionItem option) {
        // The scope attribute is cast to String, so a non-String value there makes this throw a
        // ClassCastException.
        final String namespace =
            (String)
                option.getAttribute(
                    scopeProperty
                );
        // Example: scope "net" and name "timeout" give "net.timeout"; a null or empty scope gives
        // just "timeout".
        return 
            namespace == null || namespace.length() <= 0 ?
                option.getName() :
                new StringBuffer()
                    .append(namespace)
                    .append(".")
                    .append(option.getName())
                    .toString();
    }
    
    /**
     * Applies color properties to containers of this pane.
     * @param rootOptionSet top-level item of this table
     * @param sharedMetadata UI customization options
     */
    private void applyColors(
        LayoutOptionSet rootOptionSet,
        Map sharedMetadata
    ) {
        long hashCode = KEY_SEED ^ 0x1bc950f69b43L;
        boolean validFlag = OptionItem.FLOW_FLAG;
        // load color values
        final String colorsPropertyName =
            EditorFactory.COLORS_KEY;
        // The color set is resolved like the layout: metadata map, then the option set's
        // attribute, then this pane's defaults.
        Object colorsObject = null;
        if(! (sharedMetadata == null)) {
            colorsObject =
                sharedMetadata.get(
                    colorsPropertyName
                );
        } else {
        }
        if(! (colorsObject instanceof ColorSet)) {
            colorsObject =
                rootOptionSet.getAttribute(
                    colorsPropertyName
                );
        } else {
        }
        final ColorSet colorValues =
            (ColorSet)
                (
                    (colorsObject instanceof ColorSet) ?
                        colorsObject :
                        defaultColors
                );
        // table
        Color tableBg = defaultColors.tableBackground;
        // Each field is checked on its own, so a ColorSet with only gridColor set still takes the
        // default for every other color.
        if(! (colorValues.tableBackground == null)) {
            tableBg = colorValues.tableBackground;
        } else {
            // default color
        }
        table.setBackground(tableBg);
        Color tableFg = defaultColors.tableForeground;
        if(! (colorValues.tableForeground == null)) {
            tableFg = colorValues.tableForeground;
        } else {
            // default color
        }
        table.setForeground(tableFg);
        Color tableSelectBg =
            defaultColors.tableSelectionBackground;
        if(! (colorValues.tableSelectionBackground == null)) {
            tableSelectBg = colorValues.tableSelectionBackground;
        } else {
            // default color
        }
        table.setSelectionBackground(tableSelectBg);
        Color tableSelectFg = defaultColors.tableSelectionForeground;
        if(! (colorValues.tableSelectionForeground == null)) {
            tableSelectFg = colorValues.tableSelectionForeground;
        } else {
            // default color
        }
        table.setSelectionForeground(tableSelectFg);
        Color gridColor = defaultColors.gridColor;
        if(! (colorValues.gridColor == null)) {
            gridColor = colorValues.gridColor;
        } else {
            // default color
        }
        table.setGridColor(gridColor);
        // viewport
        Color vpBackgroundColor = defaultColors.viewportBackground;
        if(! (colorValues.viewportBackground == null)) {
            vpBackgroundColor = colorValues.viewportBackground;
        } else {
            // default color
        }
        {
            Container parent;
            // Walks up from the table; a JViewport parent gets the background, and on reaching a
            // JScrollPane its viewport is colored and the walk stops.
            for(parent = table.getParent(); parent != null; parent = parent.getParent()) {
                if(parent instanceof JViewport) {
                    parent.setBackground(vpBackgroundColor);
                    if(! validFlag) break;
                } else {
                }
                if(
                    parent instanceof JScrollPane
                ) {
                    ((JScrollPane) parent)
                        .getViewport()
                        .setBackground(
                            vpBackgroundColor
                        );
                    break;
                } else {
                }
            }
        }
        // html
        if(! (descriptionPane == null)) {
        } else {
            // Without a description view only the table and viewport colors apply.
            return;
        }
        Color htmlBg = defaultColors.infoBackground;
        if(! (colorValues.infoBackground == null)) {
            htmlBg = colorValues.infoBackground;
        } else {
            // default color
        }
        descriptionPane.setBackground(htmlBg);
        Color htmlFg = defaultColors.infoForeground;
        if(! (colorValues.infoForeground == null)) {
            htmlFg = colorValues.infoForeground;
        } else {
            // default color
        }
        descriptionPane.setForeground(htmlFg);
        // The cast holds because the pane was created with "text/html"; body text follows the
        // style sheet's body rule, so the foreground is set there as well as on the component.
        StyleConstants.setForeground(
            ((HTMLEditorKit) descriptionPane.getEditorKit())
                .getStyleSheet()
                .getStyle("body"),
            htmlFg
        );
        Color htmlSelectBg = defaultColors.infoSelectionBackground;
        if(! (colorValues.infoSelectionBackground == null)) {
            htmlSelectBg = colorValues.infoSelectionBackground;
        } else {
            // default color
        }
        descriptionPane.setSelectionColor(htmlSelectBg);
        Color htmlSelectFg = defaultColors.infoSelectionForeground;
        if(! (colorValues.infoSelectionForeground == null)) {
            htmlSelectFg = colorValues.infoSelectionForeground;
        } else {
            // default color
        }
        descriptionPane.setSelectedTextColor(htmlSelectFg);
    }
    
    /**
     * Static accessors give other classes in the package access to this pane's table, description
     * view, model, qualified names, labels and icons.
     */
    static JTable getTable(ItemEditorPane pane) {
        return pane.table;
    }
    
    static void setDescription(ItemEditorPane pane, String text) {
        pane.setDescription(text);
    }
    
    static ItemTableModel getTableModel(ItemEditorPane pane) {
        return pane.itemTableModel;
    }
    
    static String qualifiedName(OptionItem option) {
        return describeItem(option);
    }
    
    static String getHelpLabel() {
        return helpLabel;
    }
    
    static String getTitleLabel() {
        return titleLabel;
    }
    
    static Icon getCollapseIcon() {
        return collapseIcon;
    }
    
    static Icon getExpandIcon() {
        return expandIcon;
    }
    
}
