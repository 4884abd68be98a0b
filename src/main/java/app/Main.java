/*
 * Builds and shows the editor window for one Graph. main may load a file through the reader
 * registry, which the static initializer fills when the class loads, and then builds Main on the
 * Swing event thread. The constructor attaches an EditHistory to the graph before the canvas
 * exists and creates three empty menus. installView, installModules and installSelection then fill
 * those menus in that order, so items added later, such as Exit, come after module items. show
 * packs and centres the frame and fits the canvas to its content after making it visible.
 */
package app;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import app.serializer.GmlSerializer;
import app.serializer.GraphMlSerializer;
import app.serializer.Serializer;
import app.serializer.TgfSerializer;
import app.table.EditHistory;
import app.table.Graph;
import app.table.GraphCanvas;
import app.table.GraphPanel;
import app.table.LabelEditAction;
import app.table.NavigationMode;
import app.table.TooltipHandler;
import app.table.ViewSelection;
import app.table.ZoomController;
import app.table.ZoomWheelListener;

/**
 * The program's start: a window whose centre is a GraphCanvas showing the graph read from the
 * file named on the command line (or an empty graph), with a File and a Layout menu.
 */
public final class Main {
    /** Serializers that read graph files, by lower-case file extension (see registerFormats). */
    private static final Map<String, Serializer> readers = new HashMap<>();

    final JFrame frame;
    final GraphCanvas canvas;
    final JMenu fileMenu;
    final JMenu editMenu;
    final JMenu layoutMenu;

    Main(Graph graph) {
        // Set before the canvas is built; the Undo and Redo actions later read it back through
        // canvas.getGraph().getHistory() and do nothing if it is null.
        graph.setHistory(new EditHistory(graph));
        canvas = new GraphCanvas(graph);
        frame = new JFrame("Graph Editor");
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.getContentPane().add(canvas, BorderLayout.CENTER);
        JMenuBar bar = new JMenuBar();
        fileMenu = new JMenu("File");
        editMenu = new JMenu("Edit");
        layoutMenu = new JMenu("Layout");
        bar.add(fileMenu);
        bar.add(editMenu);
        bar.add(layoutMenu);
        frame.setJMenuBar(bar);
        // installView runs first, so the Edit menu starts with Undo, Redo and the label action,
        // and the tool bar takes the north side before modules add the west panel.
        installView();
        installModules(this);
        // The returned selection is not kept here; the Relayout action's closure keeps it
        // reachable.
        installSelection(canvas, layoutMenu);
        // The separator and Exit are added last, so they follow every File item the modules added.
        fileMenu.addSeparator();
        fileMenu.add(new AbstractAction("Exit") {
            public void actionPerformed(ActionEvent e) {
                // dispose comes before exit; System.exit(0) ends the JVM even while other
                // non-daemon threads, such as an effect player's, are still running.
                frame.dispose();
                System.exit(0);
            }
        });
    }

    static {
        // The readers map is declared above this block, so it already exists when registerFormats
        // runs; moving this block above that declaration would cause a NullPointerException.
        registerFormats();
    }

    /** Where the format modules register their readers (registerReader). */
    static void registerFormats() {
        // A later registration under the same extension replaces an earlier one, because
        // registerReader uses Map.put.
        registerReader("tgf", new TgfSerializer());
        registerReader("gml", new GmlSerializer());
        registerReader("graphml", new GraphMlSerializer());
    }

    /** Where the layout and format modules add their items to the menus. */
    static void installModules(Main main) {
        // Layout items come before Relayout, which installSelection adds afterwards; format items
        // go into File ahead of the separator and Exit.
        app.layout2.ModuleMenus.addLayoutItems(main.getLayoutMenu(), main.getCanvas());
        app.table.SelectorBase.addItems(main.getEditMenu(), main.getCanvas());
        app.layout2.ModuleMenus.addFormatItems(main.getFileMenu(), main.getCanvas());
        // The tree goes to the west side, next to the canvas in the centre and the tool bar in the
        // north.
        main.getFrame().getContentPane().add(new javax.swing.JScrollPane(
                app.tree.model.TreeModelAdapter.createTree(main.getCanvas())), BorderLayout.WEST);
    }

    /**
     * Joins the window's selection controller: it holds the nodes selected in the view, and
     * Relayout in the menu lays the displayed graph out anew with the default style.
     */
    static ViewSelection installSelection(GraphCanvas canvas, JMenu menu) {
        final ViewSelection selection = new ViewSelection(canvas);
        menu.add(new AbstractAction("Relayout") {
            public void actionPerformed(ActionEvent e) {
                selection.relayout();
            }
        });
        return selection;
    }

    /**
     * Joins the view's controls: the zoom tool bar and wheel zoom, panning by dragging, tooltips,
     * label editing (double click, F2) and undo/redo in the Edit menu.
     */
    void installView() {
        JToolBar tools = new JToolBar();
        new ZoomController(canvas, 0.05, 20).addTo(tools);
        // The zoom tool bar goes north of the canvas.
        frame.getContentPane().add(tools, BorderLayout.NORTH);
        new ZoomWheelListener(new GraphPanel(canvas));
        // a drag on a node moves it; elsewhere it pans the view
        new app.table.DragMode().install(canvas);
        new NavigationMode().install(canvas);
        new TooltipHandler().install(canvas);
        // A single final action is shared by the double-click listener and the Edit menu; the F2
        // accelerator takes effect once the action is added to the menu below.
        final LabelEditAction editLabel = new LabelEditAction(canvas);
        editLabel.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
        canvas.getViewComponent().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only a left double click edits; a right double click or a single click does
                // nothing.
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    editLabel.editLabel(canvas);
                }
            }
        });
        // The description is passed as well because getURL is null for a link that is not a valid
        // URL; openLink then shows the description.
        canvas.setHyperlinkListener(e -> openLink(e.getURL(), e.getDescription()));
        editMenu.add(new AbstractAction("Undo") {
            {
                // The instance initializer gives the action Ctrl+Z; the menu item built from the
                // action picks up this accelerator.
                putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
            }

            public void actionPerformed(ActionEvent e) {
                // The history is looked up on each click rather than captured, so a history set on
                // the graph later is still used; when it is null, undo is skipped.
                EditHistory history = canvas.getGraph().getHistory();
                if (history != null) {
                    history.undo();
                }
            }
        });
        editMenu.add(new AbstractAction("Redo") {
            {
                putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
            }

            public void actionPerformed(ActionEvent e) {
                EditHistory history = canvas.getGraph().getHistory();
                if (history != null) {
                    history.redo();
                }
            }
        });
        editMenu.add(editLabel);
    }

    /** Opens a clicked link in the browser where the desktop can, else shows its address. */
    void openLink(URL url, String address) {
        try {
            // All three checks are needed: getDesktop throws when the desktop is unsupported, and
            // BROWSE can be missing even where Desktop exists.
            if (url != null && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(url.toURI());
                return;
            }
        } catch (IOException | URISyntaxException | RuntimeException e) {
            // shown below instead
        }
        // Reached when browsing is unavailable or has failed; it shows the URL if there is one,
        // otherwise the raw description.
        JOptionPane.showMessageDialog(frame, "Link: " + (url != null ? url : address));
    }

    /** Makes files with the extension (without the dot) readable. */
    public static void registerReader(String extension, Serializer reader) {
        // Keys are lower-cased with Locale.ROOT, so "GML" and "gml" share one entry whatever the
        // default locale; under a Turkish locale "I" would otherwise become a dotless i.
        readers.put(extension.toLowerCase(Locale.ROOT), reader);
    }

    /** The reader for the file's extension, or null. */
    public static Serializer readerFor(File file) {
        // The extension is whatever follows the last dot: "net.v1.GraphML" gives "graphml" and
        // ".gml" gives "gml". A name without any dot gives null.
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : readers.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /**
     * Reads the file into the graph with the reader for its extension. Returns false (the graph
     * left unchanged) when there is no such reader.
     */
    public static boolean load(Graph graph, File file) throws IOException {
        Serializer reader = readerFor(file);
        if (reader == null) {
            return false;
        }
        // Serializer.read takes a URL, so the file is converted first; an IOException from reading
        // passes on to the caller.
        reader.read(graph, file.toURI().toURL());
        return true;
    }

    public JFrame getFrame() {
        return frame;
    }

    public GraphCanvas getCanvas() {
        return canvas;
    }

    public JMenu getFileMenu() {
        return fileMenu;
    }

    public JMenu getEditMenu() {
        return editMenu;
    }

    public JMenu getLayoutMenu() {
        return layoutMenu;
    }

    void show() {
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        // Runs after pack has given the canvas its size.
        canvas.fitContent();
    }

    public static void main(String[] args) {
        Graph graph = new Graph();
        // Only the first argument is used; any further arguments are ignored.
        if (args.length > 0) {
            File file = new File(args[0]);
            try {
                if (!load(graph, file)) {
                    System.err.println("No reader for " + file.getName() + "; starting with an empty graph");
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("Cannot read " + file + ": " + e.getMessage());
            }
        }
        // Swing components must be built on the event dispatch thread, hence invokeLater; the
        // loading above ran on the main thread.
        SwingUtilities.invokeLater(() -> new Main(graph).show());
    }
}
