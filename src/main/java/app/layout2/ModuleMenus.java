package app.layout2;

import app.table.GraphCanvas;
import app.ui.LayoutOptionSet;
import app.ui.OptionDialog;

import java.awt.Window;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * The modules the start window offers: the layout modules in its Layout menu.
 * Choosing a module shows its options in a dialog; OK runs the module on the
 * graph of the view.
 */
public final class ModuleMenus {

    /** The dialog of each module, kept (hidden) between uses. */
    private static final Map<FeatureFlags, OptionDialog> dialogs = new HashMap<>();

    private ModuleMenus() {
    }

    /**
     * @return the layout modules, in menu order
     */
    public static List<FeatureFlags> layoutModules() {
        return Arrays.asList(
            new RandomLayout(),
            new ShuffleLayouter(),
            new GraphTransformOptions(),
            new RadialLayout(),
            new GripLayoutOptions(),
            new PolylineRouterOptions(),
            new ChannelEdgeRouter(),
            new OrganicEdgeRouterProvider());
    }

    /**
     * Adds an item per layout module to the menu, for the graph of the view.
     */
    public static void addLayoutItems(JMenu menu, GraphCanvas canvas) {
        addItems(menu, layoutModules(), canvas);
    }

    private static void addItems(JMenu menu, List<FeatureFlags> modules, GraphCanvas canvas) {
        for (FeatureFlags module : modules) {
            JMenuItem item = new JMenuItem(module.getLabel());
            item.addActionListener(event -> start(module, canvas));
            menu.add(item);
        }
    }

    /**
     * Starts the module as the user chose it: its options are edited in the
     * module's dialog, and OK runs it on the graph the view shows.
     */
    static void start(FeatureFlags module, GraphCanvas canvas) {
        Window owner = SwingUtilities.getWindowAncestor(canvas);
        LayoutOptionSet settings = module.getSettings();
        if (settings.getSectionCount() > 0) {
            OptionDialog dialog = dialogs.get(module);
            if (dialog == null) {
                dialog = new OptionDialog(owner, module.getLabel(), settings);
                dialogs.put(module, dialog);
            }
            if (!dialog.showDialog()) {
                return;
            }
        }
        module.run(canvas.getGraph(), canvas);
    }
}
