/*
 * Builds the Layout and File menu items from fresh lists of module instances. Choosing an item
 * goes through start. For a format module, start first asks for a file; it then shows the module's
 * option dialog if the module has any sections and runs the module on the canvas's graph once the
 * user confirms. Each module's dialog is kept after its first use.
 */
package app.layout2;

import app.io.format.AbstractGraphFormat;
import app.io.format.BmpImageIoOutput;
import app.io.format.GifImageIoOutput;
import app.io.format.GifOutput;
import app.io.format.GmlInput;
import app.io.format.GmlOutput;
import app.io.format.GraphMlInput;
import app.io.format.GraphMlOutput;
import app.io.format.JpgImageIoOutput;
import app.io.format.JpgOutput;
import app.io.format.PngImageIoOutput;
import app.io.format.TgfInput;
import app.io.format.TgfOutput;
import app.table.GraphCanvas;
import app.ui.LayoutOptionSet;
import app.ui.OptionDialog;

import java.awt.Window;
import java.io.File;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * The modules the start window offers: the layout modules in its Layout menu,
 * the format modules in its File menu. Choosing a module shows its options in
 * a dialog (a format module first asks for its file); OK runs the module on
 * the graph of the view.
 */
public final class ModuleMenus {

    /** The dialog of each module, kept (hidden) between uses. */
    private static final Map<AbstractModule, OptionDialog> dialogs = new HashMap<>();

    private ModuleMenus() {
    }

    /**
     * @return the layout modules, in menu order
     */
    public static List<AbstractModule> layoutModules() {
        // Each call returns new instances, so no state is shared between two menus built from it.
        return Arrays.asList(
            new RandomLayout(),
            new ShuffleLayouter(),
            new GraphTransformOptions(),
            new RadialLayout(),
            new BalloonConfigurator(),
            new GripLayoutOptions(),
            new PolylineRouterOptions(),
            new ChannelEdgeRouter(),
            new OrganicEdgeRouterProvider(),
            new ParallelEdges(),
            new PortConstraintsLayout(),
            new EdgeGroupTool());
    }

    /**
     * @return the format modules, in menu order
     */
    public static List<AbstractModule> formatModules() {
        return Arrays.asList(
            new GraphMlInput(),
            new GmlInput(),
            new TgfInput(),
            new GraphMlOutput(),
            new GmlOutput(),
            new TgfOutput(),
            new GifOutput(),
            new JpgOutput(),
            new PngImageIoOutput(),
            new GifImageIoOutput(),
            new JpgImageIoOutput(),
            new BmpImageIoOutput());
    }

    /**
     * Adds an item per format module to the menu, for the graph of the view.
     */
    public static void addFormatItems(JMenu menu, GraphCanvas canvas) {
        addItems(menu, formatModules(), canvas);
    }

    /**
     * Adds an item per layout module to the menu, for the graph of the view.
     */
    public static void addLayoutItems(JMenu menu, GraphCanvas canvas) {
        addItems(menu, layoutModules(), canvas);
        menu.addSeparator();
        javax.swing.JCheckBoxMenuItem animate = new javax.swing.JCheckBoxMenuItem("Animate Layouts");
        // The switch is set on the shared executor, so it applies to every layout module's run.
        animate.addActionListener(e -> AbstractLayoutProvider.getExecutor().setAnimated(animate.isSelected()));
        menu.add(animate);
    }

    private static void addItems(JMenu menu, List<AbstractModule> modules, GraphCanvas canvas) {
        for (AbstractModule module : modules) {
            JMenuItem item = new JMenuItem(module.getLabel());
            // The lambda captures this particular module instance, so repeated choices reuse its
            // options and dialog.
            item.addActionListener(event -> start(module, canvas));
            menu.add(item);
        }
    }

    /**
     * Starts the module as the user chose it: a format module asks for its
     * file, then the options are edited in the module's dialog, and OK runs it
     * on the graph the view shows.
     */
    static void start(AbstractModule module, GraphCanvas canvas) {
        Window owner = SwingUtilities.getWindowAncestor(canvas);
        // Cancelling the file chooser ends the start before any options are shown.
        if (module instanceof AbstractGraphFormat && !chooseFile((AbstractGraphFormat) module, owner)) {
            return;
        }
        LayoutOptionSet settings = module.getSettings();
        // A module without option sections runs at once, with no dialog.
        if (settings.getSectionCount() > 0) {
            OptionDialog dialog = dialogs.get(module);
            if (dialog == null) {
                dialog = new OptionDialog(owner, module.getLabel(), settings);
                dialogs.put(module, dialog);
            }
            // If the dialog is cancelled, the module does not run.
            if (!dialog.showDialog()) {
                return;
            }
        }
        module.run(canvas.getGraph(), canvas);
    }

    /**
     * Asks for the file a format module reads or writes.
     * @return whether a file was chosen
     */
    private static boolean chooseFile(AbstractGraphFormat format, Window owner) {
        JFileChooser chooser = new JFileChooser();
        // Input formats get an Open dialog and all others get a Save dialog.
        int answer = format.getMode() == AbstractGraphFormat.MODE_INPUT
            ? chooser.showOpenDialog(owner)
            : chooser.showSaveDialog(owner);
        if (answer != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        File file = chooser.getSelectedFile();
        try {
            format.setUrl(file.toURI().toURL());
        } catch (MalformedURLException e) {
            // A file that cannot become a URL is thrown as an unchecked exception carrying the
            // file's path.
            throw new IllegalArgumentException(file.toString(), e);
        }
        return true;
    }
}
