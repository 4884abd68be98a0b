/*
 * Carries a label's text, font, colours, icon and placement settings, and picks per label which
 * painter and measurer to use: the named configuration from a static registry, else LabelRenderer,
 * with HTML text moved to a shared HTML renderer. Setters that can change the size set dirty; the
 * size getters, getBox, contains and paint call ensurePrepared, which measures with a default
 * context only while dirty. getBox turns size, rotation and offset into an oriented box around the
 * centre from getCenterX and getCenterY, which subclasses override to place the label by its
 * owner.
 */
package app.table;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.plaf.basic.BasicHTML;

import app.geom.BoundsRect;
import app.geom.Box;

/**
 * A text label of a node or an edge. Its size is measured by the renderer of its configuration;
 * its box (lower left anchor, width, height, up vector from the rotation) is placed by the
 * subclass relative to the owner. Painting goes through the configuration's LinkDispatcher.
 */
public class Label {
    public static final Insets DEFAULT_INSETS = new Insets(2, 2, 2, 2);
    public static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);
    /** HTML text (starting with &lt;html&gt;) is rendered as HTML. */
    static boolean htmlEnabled = true;

    // Class keys of the component bundle (ComponentRegistry), looked up once.
    static Class linkDispatcherClass;
    static Class textLabelRendererClass;
    static Class colorSchemeClass;
    static Class fontCacheClass;
    static Class imageCacheClass;

    /**
     * Identity transform with antialiasing and fractional metrics on, so sizes measured without a
     * graphics do not depend on a device.
     */
    private static final FontRenderContext DEFAULT_CONTEXT =
            new FontRenderContext(new AffineTransform(), true, true);

    /** Paints and measures HTML text and passes on clicks on its links (dispatchHyperlink). */
    static final HtmlLabelRenderer HTML_RENDERER = new HtmlLabelRenderer();

    /** Named label configurations: the painter and the measurer used by labels of that name. */
    private static final Map<String, ComponentRegistry> configurations = new HashMap<>();

    static {
        // labels of this configuration show their text wrapped and cut to their box with an ellipsis
        Map cropping = new HashMap();
        // Only the painter is given; measuring goes through getRenderer, which falls back to
        // LabelRenderer when the registry holds no renderer.
        cropping.put(LinkDispatcher.class, TextRenderer.INSTANCE);
        addConfiguration("cropping", cropping);
    }

    /**
     * setText maps null to the empty string, which getLineCount and orHtml need.
     */
    String text = "";
    Font font = DEFAULT_FONT;
    Color textColor = Color.BLACK;
    Color backgroundColor;
    Color outlineColor;
    Icon icon;
    Insets insets;
    /** Prepared text: a TextLine or an ArrayList of TextLines (LabelRenderer.prepare). */
    Object textLayout;
    /** 0 left, 1 centred, 2 right. */
    byte alignment = 1;
    boolean underlined;
    boolean visible = true;
    boolean textVisible = true;
    double width;
    double height;
    /** Rotation in degrees. */
    double rotation;
    /** 2 centred, 8 left of the icon, 16 right of it, 32 left aligned, 64 right aligned. */
    byte horizontalTextPosition = 16;
    /** 1 above the icon, 2 centred, 4 below it. */
    byte verticalTextPosition = 2;
    byte iconTextGap = 4;
    /** 0 content, 1 node width, 2 node height, 3 node size, 4 none (size kept). */
    byte autoSizePolicy;
    /**
     * Looked up in the registry on every paint and measure; null or an unknown name means the
     * defaults.
     */
    String configuration;
    Object userData;
    /** Placement model and position in it (see the subclasses). */
    byte model;
    byte position;
    /** Offset of the box from the placement given by model and position. */
    double offsetX;
    double offsetY;
    boolean selected;
    /** Whether the size must be measured again before use. */
    boolean dirty = true;

    public Label() {
    }

    public Label(String text) {
        this.text = text;
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError, an unchecked error keeping only the
     * message, so callers need no try block.
     */
    static Class classFor(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /** The context text is measured with when no graphics is at hand. */
    public static FontRenderContext defaultContext() {
        return DEFAULT_CONTEXT;
    }

    /**
     * Registers a named label configuration. The map is keyed by component class
     * (LinkDispatcher for painting, TextLabelRenderer for measuring and hit testing).
     */
    public static void addConfiguration(String name, Map components) {
        // Replaces an earlier configuration of the same name; labels use it on their next lookup,
        // but labels already measured keep their size until something sets dirty.
        configurations.put(name, new ComponentRegistry(components, defaultComponents(), name));
    }

    static Map defaultComponents() {
        // A fresh map on every call, so no two registries share one.
        Map map = new HashMap();
        map.put(LinkDispatcher.class, LabelRenderer.INSTANCE);
        map.put(TextLabelRenderer.class, LabelRenderer.INSTANCE);
        return map;
    }

    /** Whether the label is painted in its selected state (with a frame). */
    static boolean isSelectedFor(Label label, Graphics2D g2d) {
        return label.selected;
    }

    LinkDispatcher getPainter() {
        // The configuration's painter if any, else LabelRenderer; orHtml may then swap in the HTML
        // renderer, while a custom painter is kept even for HTML text.
        ComponentRegistry record = configuration == null ? null : configurations.get(configuration);
        return orHtml(record != null && record.painter != null ? record.painter : LabelRenderer.INSTANCE);
    }

    TextLabelRenderer getRenderer() {
        ComponentRegistry record = configuration == null ? null : configurations.get(configuration);
        return orHtml(record != null && record.renderer != null ? record.renderer : LabelRenderer.INSTANCE);
    }

    /** HTML text takes the HTML renderer in place of the default one. */
    private <T> T orHtml(T renderer) {
        // Only the default renderer is swapped. The cast is unchecked, so HtmlLabelRenderer has to
        // serve as both LinkDispatcher and TextLabelRenderer or the caller's assignment fails.
        return renderer == LabelRenderer.INSTANCE && htmlEnabled && BasicHTML.isHTMLString(text)
                ? (T) HTML_RENDERER : renderer;
    }

    /** Measures the label (text layout and size) with the context. */
    public void prepare(FontRenderContext context) {
        getRenderer().prepare(this, context);
        // Cleared only after prepare returns, so a renderer that throws leaves the label to be
        // measured again.
        dirty = false;
    }

    void ensurePrepared() {
        if (dirty) {
            // A label painted before it was prepared is thus measured with the default context,
            // not the graphics' own.
            prepare(DEFAULT_CONTEXT);
        }
    }

    /** Paints the label in its box. */
    public void paint(Graphics2D g) {
        ensurePrepared();
        getPainter().paint(this, g);
    }

    /** Paints background, frame and content into the unrotated rectangle. */
    public void paint(Graphics2D g, double x, double y, double w, double h) {
        // No ensurePrepared here, unlike paint(g). The shape is painted first so the content lands
        // over it.
        LinkDispatcher painter = getPainter();
        painter.paintShape(this, g, x, y, w, h);
        painter.paint(this, g, x, y, w, h);
    }

    public boolean contains(double x, double y) {
        ensurePrepared();
        // Delegated to the renderer, so HTML text is hit-tested by the HTML renderer.
        return getRenderer().hitTest(this, x, y);
    }

    /** The x of the box centre when not moved by the offset; subclasses place by the owner. */
    protected double getCenterX() {
        // With these defaults and no rotation the box spans offsetX..offsetX+width and
        // offsetY..offsetY+height.
        return width / 2;
    }

    /** The y of the box centre before the offset. */
    protected double getCenterY() {
        return height / 2;
    }

    /** The box the label occupies: centred at its place, turned by its rotation angle. */
    public Box getBox() {
        ensurePrepared();
        // Example: width 40, height 10, centre (20,5), rotation 90: up is (1, about 0), so the
        // anchor is (20-5, 5-20) = (15,-15) and the box covers x 15..25, y -15..25; at rotation 0
        // up is (0,-1) and the anchor is (0,10).
        double rad = Math.toRadians(rotation);
        double upX = Math.sin(rad);
        double upY = -Math.cos(rad);
        // the anchor is the lower left corner: half the height against up, half the width left
        double ax = getCenterX() + offsetX - upX * height / 2 + upY * width / 2;
        double ay = getCenterY() + offsetY - upY * height / 2 - upX * width / 2;
        return new Box(ax, ay, width, height, upX, upY);
    }

    /** The axis-parallel bounds of the box. */
    public BoundsRect getBoundsRect() {
        return getBox().getRect();
    }

    /** Grows the rectangle by this label's bounds; a rectangle with negative size counts as empty. */
    public void unionBounds(java.awt.geom.Rectangle2D r) {
        BoundsRect b = getBoundsRect();
        Rectangle own = b.getBounds();
        // A negative width or height marks an empty start rectangle, which is replaced; a
        // zero-sized one is grown to include the label, so its own corner stays in the result.
        if (r.getWidth() < 0 || r.getHeight() < 0) {
            r.setRect(own);
        } else {
            r.add(own);
        }
    }

    /** The number of text lines. */
    public int getLineCount() {
        // The limit -1 keeps trailing empty parts, so "a" followed by a line break counts 2 lines;
        // empty text counts 0, not the 1 that split would give.
        return text.isEmpty() ? 0 : text.split("\n", -1).length;
    }

    /** Where text of the given number of lines is laid out: the box's upper left corner. */
    public LabelLayout getLayout(int lines) {
        // The origin is the upper left corner of the axis-parallel bounds, which for a rotation
        // that is not a multiple of 90 degrees lies outside the box itself.
        BoundsRect r = getBoundsRect();
        return new LabelLayout(new app.geom.Point(r.x, r.y));
    }

    public void setSize(double width, double height) {
        // Leaves dirty as it is: if the label is still dirty, the next getWidth, getHeight or
        // getBox measures again and replaces this size.
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        ensurePrepared();
        return width;
    }

    public double getHeight() {
        ensurePrepared();
        return height;
    }

    public void setOffset(double x, double y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        dirty = true;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
        dirty = true;
    }

    public int getFontSize() {
        return font.getSize();
    }

    public void setFontSize(int size) {
        // The float overload of deriveFont changes the size and the int overload the style, which
        // is what the casts here and in setFontStyle select.
        setFont(font.deriveFont((float) size));
    }

    public int getFontStyle() {
        return font.getStyle();
    }

    public void setFontStyle(int style) {
        setFont(font.deriveFont(style));
    }

    public String getFontName() {
        return font.getName();
    }

    public void setFontName(String name) {
        // A new Font from the name and the current style and integer size, so a fractional size or
        // other attributes of the old font are not kept.
        setFont(new Font(name, font.getStyle(), font.getSize()));
    }

    public Color getTextColor() {
        return textColor;
    }

    /**
     * Colour, alignment, underline, visibility, rotation, offset, model and position setters leave
     * dirty alone; only text, font, icon, text positions, gap, auto-size policy and configuration
     * force measuring again.
     */
    public void setTextColor(Color color) {
        this.textColor = color;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color color) {
        this.backgroundColor = color;
    }

    public Color getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(Color color) {
        this.outlineColor = color;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
        dirty = true;
    }

    public Insets getInsets() {
        return insets;
    }

    public byte getAlignment() {
        return alignment;
    }

    public void setAlignment(byte alignment) {
        this.alignment = alignment;
    }

    public boolean isUnderlinedText() {
        return underlined;
    }

    public void setUnderlinedText(boolean underlined) {
        this.underlined = underlined;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public double getRotationAngle() {
        return rotation;
    }

    public void setRotationAngle(double degrees) {
        // Degrees, not normalised; getBox converts on every call, so 450 places the box as 90
        // does.
        this.rotation = degrees;
    }

    public byte getHorizontalTextPosition() {
        return horizontalTextPosition;
    }

    public void setHorizontalTextPosition(byte position) {
        this.horizontalTextPosition = position;
        dirty = true;
    }

    public byte getVerticalTextPosition() {
        return verticalTextPosition;
    }

    public void setVerticalTextPosition(byte position) {
        this.verticalTextPosition = position;
        dirty = true;
    }

    public byte getIconTextGap() {
        return iconTextGap;
    }

    public void setIconTextGap(byte gap) {
        this.iconTextGap = gap;
        dirty = true;
    }

    public byte getAutoSizePolicy() {
        return autoSizePolicy;
    }

    public void setAutoSizePolicy(byte policy) {
        this.autoSizePolicy = policy;
        dirty = true;
    }

    public String getConfiguration() {
        return configuration;
    }

    public void setConfiguration(String name) {
        this.configuration = name;
        dirty = true;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object data) {
        this.userData = data;
    }

    public byte getModel() {
        return model;
    }

    public void setModel(byte model) {
        this.model = model;
    }

    public byte getPosition() {
        return position;
    }

    public void setPosition(byte position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String toString() {
        // The raw text, so an HTML label shows its markup here.
        return text;
    }
}
