/*
 * Renders a label's HTML text through a shared JLabel or a JEditorPane and turns mouse input over
 * that text into hyperlink events. getHtmlComponent picks the component by mode and configures it
 * from the label's text, font and colors. For node labels it also grows the component to fill the
 * node, as the auto-size policy asks. dispatchHyperlink either replays the mouse event on the
 * editor pane, where the pane's own link handling reports to a temporary forwarder, or hit-tests
 * the anchor runs of the label's HTML view. In the second case it tracks the hovered link in a
 * LinkState kept on the component.
 */
package app.table;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import app.geom.BoundsRect;

/**
 * A label renderer that displays the HTML content of a label either in a
 * {@link JLabel} or in a {@link JEditorPane} and dispatches the hyperlink
 * events of that content.
 *
 * @see TextLabelRenderer
 */
public class HtmlLabelRenderer extends LabelRenderer implements LinkDispatcher, TextLabelRenderer, ColorScheme
{
    /**
     * Client-property key under which updateHoverLink keeps the LinkState of the currently hovered
     * link on the label component.
     */
    private static final String LINK_CONTEXT_KEY =
            "y.view.HtmlLabelConfiguration.LINK_CONTEXT";

    /**
     * MODE_LABEL renders on the pool's shared JLabel; MODE_PANE renders on an editor pane.
     */
    private static final byte MODE_LABEL = 0x0;
    private static final byte MODE_PANE = 0x1;
    /**
     * Starting size applied before the first measurement, so the shared pane's preferred size does
     * not depend on the size left from the previous label.
     */
    private static final Dimension UNIT_SIZE = new Dimension( 0x1, 0x1 );

    /**
     * Pane supplied by the caller; null makes pane mode fall back to the pool's default pane.
     */
    private final JEditorPane pane;
    private final byte mode;

    /**
     * Creates a new HtmlLabelRenderer object that renders the html content on
     * an editor pane.
     *
     * @param pane the editor pane to be used for painting; if
     *        <code>null</code>, a shared default editor pane is used.
     */
    public HtmlLabelRenderer( JEditorPane pane )
    {
        this( MODE_PANE, pane );
    }

    /**
     * Creates a new HtmlLabelRenderer object that renders the html content on
     * a label component.
     */
    public HtmlLabelRenderer()
    {
        this( MODE_LABEL, null );
    }

    private HtmlLabelRenderer( byte mode, JEditorPane pane )
    {
        this.mode = mode;
        this.pane = pane;
    }

    /**
     * Returns the component configured to render the given label's content.
     */
    protected JComponent getHtmlComponent( Label label )
    {
        final ComponentPool pool = ComponentPool.getInstance();
        // Pane mode prefers the caller's pane and otherwise the shared default; either one is
        // reconfigured on every call, overwriting the state of the previous label.
        if( mode == MODE_PANE ) {
            final JEditorPane pane;
            if( this.pane == null ) {
                pane = pool.defaultPane;
            } else {
                pane = this.pane;
            }
            configurePane( pane, label );
            return pane;
        }
        // Label mode reuses the pool's single JLabel, so each call reconfigures the same component
        // for the given label.
        final JLabel defaultLabel = pool.defaultLabel;
        configureLabel( defaultLabel, label );
        return defaultLabel;
    }

    void configureLabel( JLabel target , Label label )
    {
        //reset text
        target.setText( "" );
        // The font is set between clearing and setting the text, so the HTML view built by setText
        // is laid out with the label's font.
        target.setFont( label.font );
        target.setText( label.text );
        target.setBackground( label.backgroundColor );
        target.setForeground( label.textColor );

        // The preferred size is a floor: addTextExtent can only enlarge it, because floorMax keeps
        // the larger value.
        final Dimension size = target.getPreferredSize();
        if( label instanceof NodeLabel ) {
            addTextExtent( (NodeLabel) label, size );
        }
        target.setSize( size.width, size.height );
    }

    /**
     * Sizes the pane in two passes. The first preferred size, possibly widened to the node, is
     * applied so the HTML wraps at that width. The preferred size measured again at that width
     * then sets the final bounds.
     */
    void configurePane( JEditorPane pane, Label label )
    {
        // Only NodeLabel instances are widened to their node; other labels keep their preferred
        // size.
        final boolean reverse = label instanceof NodeLabel;
        pane.setEditable( false );
        pane.setText( "" );
        pane.setText( label.text );
        pane.setFont( label.font );
        pane.setBackground( label.backgroundColor );
        pane.setForeground( label.textColor );
        pane.setBorder( null );
        pane.setOpaque( false );
        // Begins from the 1x1 UNIT_SIZE so the first measurement ignores whatever size the shared
        // pane had before.
        applySize( pane, UNIT_SIZE );
        final Dimension size = pane.getPreferredSize();
        if( reverse ) {
            addTextExtent( (NodeLabel)label, size );
        }
        // Applying the first measurement and measuring again lets wrapped HTML report the height
        // it needs at the chosen width.
        applySize( pane, size );
        final Dimension size2 = pane.getPreferredSize();
        if( reverse ) {
            addTextExtent( (NodeLabel)label, size2 );
        }
        // The pane is placed at the origin, matching the label-box and text offsets that
        // dispatchClick subtracts from mouse coordinates.
        applyBounds( pane, size2 );
    }

    private static void applyBounds( JEditorPane pane, Dimension dim )
    {
        pane.setBounds( 0, 0, dim.width, dim.height );
        // Sizing the root view too makes the text views lay out at the new size before the next
        // measurement or paint.
        pane.getUI().getRootView( pane ).setSize( dim.width, dim.height );
    }

    private static void applySize( JEditorPane pane, Dimension dim )
    {
        pane.setSize( dim.width, dim.height );
        pane.getUI().getRootView( pane ).setSize( dim.width, dim.height );
    }

    /**
     * Enlarges d so that the text area fills the label's layout node, minus insets and icon space,
     * according to the auto-size policy. Policy 1 grows the width, 2 the height and 3 both; values
     * outside 1 to 4 leave d unchanged. Example: node width 100.7, inset width 10 and d.width 50
     * give floor(90.7) = 90, so d.width becomes 90.
     */
    private static void addTextExtent( NodeLabel label, Dimension d )
    {
        final boolean b = LayoutNode.enabled;
        // Accumulates the space the text cannot use: the label insets plus the room taken by the
        // icon.
        final Dimension insets = new Dimension( 0, 0 );
        addInsets(label, insets);
        addIconExtent(label, insets);
        switch( label.getAutoSizePolicy() ) {
        case 4:
            if( !b ) {
                return;
            }
            // fall through
        case 2: {
            final LayoutNode node = label.getLayoutNode();
            // A label without a layout node has nothing to fill, so d keeps its preferred size.
            if( node == null ) {
                return;
            }
            d.height = floorMax( d.height, node.getHeight() - insets.height );
            if( !b ) {
                return;
            }
        }
            // fall through
        case 3: {
            final LayoutNode node = label.getLayoutNode();
            if( node == null ) {
                return;
            }
            d.width = floorMax( d.width, node.getWidth() - insets.width );
            d.height = floorMax( d.height, node.getHeight() - insets.height );
            if( !b ) {
                return;
            }
        }
            // fall through
        case 1: {
            final LayoutNode node = label.getLayoutNode();
            if( node != null ) {
                d.width = floorMax( d.width, node.getWidth() - insets.width );
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Adds left + right to the width and top + bottom to the height, using Label.DEFAULT_INSETS
     * when the label has no insets of its own.
     */
    private static void addInsets( NodeLabel label, Dimension insets )
    {
        final Insets labelInsets = label.getInsets();
        if( labelInsets == null) {
            final Insets defaults = Label.DEFAULT_INSETS;
            insets.width += defaults.left + defaults.right;
            insets.height += defaults.top + defaults.bottom;
            if( !LayoutNode.enabled ) {
                return;
            }
        }
        insets.width += labelInsets.left + labelInsets.right;
        insets.height += labelInsets.top + labelInsets.bottom;
    }

    /**
     * Reserves room for the icon plus the icon-text gap: across the width for text positions 8 and
     * 16, across the height for position 2. Example: a 16-pixel-wide icon with gap 4 at position 8
     * adds 20 to the width.
     */
    private static void addIconExtent( NodeLabel label, Dimension insets )
    {
        final Icon icon = label.getIcon();
        if( icon != null ) {
            final byte gap = label.getIconTextGap();
            switch( label.getHorizontalTextPosition() ) {
            case 8:
            case 16:
                insets.width += icon.getIconWidth() + gap;
                if( !LayoutNode.enabled ) {
                    return;
                }
                // fall through
            case 2:
                insets.height += icon.getIconHeight() + gap;
                break;
            default:
                break;
            }
        }
    }

    /**
     * Floors w2 to an int and keeps the larger of that and w, so a node extent only ever enlarges
     * a size. Example: w = 50 and w2 = 90.7 give 90, while w = 120 gives 120.
     */
    private static int floorMax(int w, double w2)
    {
        return Math.max( w, (int) Math.floor( w2 ) );
    }

    /**
     * In pane mode the event is replayed on the editor pane; in label mode the label's HTML view
     * is hit-tested directly.
     */
    public void dispatchHyperlink(
            Label label,
            MouseInfo mouseInfo,
            HyperlinkListener listener )
    {
        if( mode == MODE_PANE ) {
            dispatchClick( label, mouseInfo, listener );
            if( !LayoutNode.enabled ) {
                return;
            }
        }
        updateHoverLink( label, mouseInfo, listener );
    }

    /**
     * Acts only on a JLabel that keeps a rendered HTML View in its "html" client property, as
     * Swing's basic look and feel does for HTML text; anything else is ignored.
     */
    private void updateHoverLink(
            Label label,
            MouseInfo mouseInfo,
            HyperlinkListener listener )
    {
        final JComponent comp = getHtmlComponent( label );
        if( !(comp instanceof JLabel )) {
            return;
        }
        final Object html = comp.getClientProperty( "html" );
        if( !(html instanceof View) ) {
            return;
        }
        // The LinkState stored on the shared label remembers the last hovered link between calls,
        // so ENTERED and EXITED are sent only when it changes.
        LinkState context = (LinkState) comp.getClientProperty(
                LINK_CONTEXT_KEY );
        if( context == null ) {
            context = new LinkState(null);
            comp.putClientProperty( LINK_CONTEXT_KEY, context );
        }
        {
            final View rootView = (View) html;
            final Document document = rootView.getDocument();
            if( !(document instanceof HTMLDocument) ) {
                return;
            }
            final HTMLDocument doc = (HTMLDocument) document;
            // mouseOverCtx holds the anchor under the mouse, or a null href and element when there
            // is none.
            final LinkState mouseOverCtx = findLinkAt( rootView, doc, label,
                                                       mouseInfo.getX(),
                                                       mouseInfo.getY() );
            switch( mouseInfo.getType() ) {
            // A click adopts the link under the mouse and sends ACTIVATED only when there is a
            // link element and a listener; it does not compare against the previous hover.
            case MouseEvent.MOUSE_CLICKED:
                context.href = mouseOverCtx.href;
                context.element = mouseOverCtx.element;
                if( context.element != null && listener != null ) {
                    listener.hyperlinkUpdate( new LabelHyperlinkEvent(
                            mouseInfo.getSource(),
                            HyperlinkEvent.EventType.ACTIVATED,
                            resolveUrl( doc.getBase(), context.href ),
                            context.href, context.element, label ) );
                    if( LayoutNode.enabled ) {
                        break;
                    }
                }
                return;
            // Only mouse moves go on to the hover comparison; every other event type returns here.
            case MouseEvent.MOUSE_MOVED:
                break;
            default:
                return;
            }
            // A change needs both a different element and a different href. Moving between two
            // runs of the same href, or from no link onto an anchor without an href, keeps the
            // stored state.
            if( mouseOverCtx.element != context.element
                && ( mouseOverCtx.href == null ? context.href != null
                     : !mouseOverCtx.href.equals( context.href ) ) ) {
                // EXITED goes out for the old link before the state is replaced, then ENTERED for
                // the new one. Each is sent only when that link has an href and a listener exists.
                if( context.href != null && listener != null ) {
                    listener.hyperlinkUpdate(
                            new LabelHyperlinkEvent( mouseInfo.getSource(),
                                                     HyperlinkEvent
                                    .EventType.EXITED,
                                                     resolveUrl( doc
                                                             .getBase(),
                                                                 context
                                                                         .href ),
                                                     context.href,
                                                     context.element,
                                                     label ) );
                }
                context.href = mouseOverCtx.href;
                context.element = mouseOverCtx.element;
                if( context.href != null && listener != null ) {
                    listener
                            .hyperlinkUpdate( new LabelHyperlinkEvent(
                                    mouseInfo.getSource(),
                                    HyperlinkEvent.EventType.ENTERED,
                                    resolveUrl( doc.getBase(),
                                                context.href ),
                                    context.href, context.element,
                                    label ) );
                }
            }
        }
    }

    /**
     * Resolves href against baseURL and returns null when no URL can be built. Example: base
     * file:/doc/a.html with "#top" normally yields file:/doc/a.html#top, which starts with the
     * base file and is returned. If the result lost the file name, the fragment is appended to the
     * base file and resolved again.
     */
    private URL resolveUrl( URL baseURL, String href )
    {
        try {
            final URL u = new URL( baseURL, href );
            /*
             For file URLs, a pure fragment reference is resolved against the
             base file name if the resolved URL does not keep that file name.
             */
            if( href != null && "file".equals( u.getProtocol() ) ) {
                if( href.startsWith( "#" ) ) {
                    final String baseFile = baseURL.getFile();
                    final String uFile = u.getFile();

                    return baseFile == null || uFile == null
                           || uFile.startsWith( baseFile ) ? u :
                           new URL( baseURL, baseFile + href );
                }
            }
            return u;
        } catch( MalformedURLException mfe ) {
            return null;
        }
    }

    /**
     * Walks the character elements from offset 0 to the document end and maps each anchor run to
     * its on-screen shape inside the label's text bounds. It returns the first link whose shape
     * contains (x, y), or an empty LinkState.
     */
    private LinkState findLinkAt(
            View rootView,
            HTMLDocument doc,
            Label label,
            double x,
            double y )
    {
        final boolean b = LayoutNode.enabled;
        final LinkState lnCtx = new LinkState( null );
        final Rectangle2D bounds = computeLinkBounds( label );
        final int end = doc.getEndPosition().getOffset();
        Element currentElement = doc.getCharacterElement( 0 );
        while( currentElement != null ) {
            final AttributeSet attrs = currentElement.getAttributes();
            // Character elements inside an anchor carry the A tag as an attribute whose value is
            // an attribute set holding HREF.
            final Object href = attrs.getAttribute( HTML.Tag.A );
            if( href instanceof AttributeSet ) {
                try {
                    // The shape covers the whole run from start to end offset, laid out in the
                    // label's text bounds, so it uses the same coordinates as the mouse position.
                    final Shape s = rootView.modelToView(
                            currentElement.getStartOffset(), Position.Bias
                                    .Forward, currentElement.getEndOffset(),
                            Position.Bias.Backward, bounds );
                    if( s.contains( x, y ) ) {
                        lnCtx.href = (String) ( (AttributeSet) href )
                                .getAttribute( HTML.Attribute.HREF );
                        lnCtx.element = currentElement;
                        if( !b ) {
                            return lnCtx;
                        }
                    }
                } catch( BadLocationException ex ) { //continue with the next element
                }
            }
            // Asks for the element just past this one's end; once that offset is beyond the
            // document end, the walk stops.
            final int nextOffset = currentElement.getEndOffset() + 1;
            if( nextOffset > end ) {
                currentElement = null;
            } else {
                currentElement = doc.getCharacterElement( nextOffset );
                if( b ) {
                    break;
                }
            }
        }
        return lnCtx;
    }

    /**
     * The origin is the label box position plus the text offset. The width and height are what
     * measureLabel leaves in result.
     */
    private Rectangle2D computeLinkBounds( Label label )
    {
        // result first holds the text offset inside the label box from layoutText. measureLabel
        // then overwrites it with the text size, so the offsets must be read before that call.
        final double[] result = layoutText( label, ComponentPool.getInstance()
                .scratch );
        final BoundsRect br = label.getBoundsRect();
        final double xoffs = br.getX() + result[0];
        final double yoffs = br.getY() + result[1];
        measureLabel( label, result );
        return new Rectangle2D.Double( xoffs, yoffs, result[0], result[1] );
    }

    /**
     * Moves the mouse position into the pane's coordinates by removing the label-box origin and
     * the text offset, then redispatches it to the pane with a temporary hyperlink forwarder
     * attached. Example: mouse x 120.6, box x 100 and text offset 5 give rint(15.6) = 16.
     */
    private void dispatchClick(
            Label label,
            MouseInfo mouseInfo,
            HyperlinkListener listener )
    {
        final boolean b = LayoutNode.enabled;
        final ComponentPool pool = ComponentPool.getInstance();
        final JComponent component = getHtmlComponent( label );
        if( !(component instanceof JEditorPane) ) {
            return;
        }
        final double[] coords = layoutText( label, pool.scratch );
        final BoundsRect br = label.getBoundsRect();
        final int x = (int) Math.rint( mouseInfo.getX() - br.getX() - coords[0] );
        final int y = (int) Math.rint( mouseInfo.getY() - br.getY() - coords[1] );

        // A press is preceded by a synthetic MOUSE_MOVED at the same point, so the pane has seen
        // the pointer there before the press arrives.
        if( MouseEvent.MOUSE_PRESSED == mouseInfo.getType() ) {
            final MouseEvent pressEvent =
            createMouseEventOf( component, x, y, mouseInfo, MouseEvent
                    .MOUSE_MOVED );
            dispatchTo( pressEvent, component );
        }
        //forward hyperlink events to the listener, if provided
        final HyperlinkForwarder forwarder = (listener == null ? null :
                                              new HyperlinkForwarder( this,
                                                                      listener,
                                                                      mouseInfo,
                                                                      label ));
        // The forwarder is removed in finally, so the shared pane does not keep this call's
        // listener even when dispatch throws.
        try {
            addListener( forwarder, (JEditorPane) component );
            if( MouseEvent.MOUSE_MOVED == mouseInfo.getType() || MouseEvent
                    .MOUSE_DRAGGED == mouseInfo.getType() ) {
                dispatchTo( createMouseEvent( component, x, y, mouseInfo ),
                            component );
                if( b ) {
                    dispatchTo( createMouseEvent( component, x, y, mouseInfo ),
                                component );
                }
            } else {
                dispatchTo( createMouseEvent( component, x, y, mouseInfo ),
                            component );
            }
        } finally {
            removeListener( forwarder, (JEditorPane) component );
        }
    }

    /**
     * A null listener is skipped, since dispatchClick passes null when the caller gave no
     * listener.
     */
    private void addListener( HyperlinkListener listener, JEditorPane c )
    {
        if( listener != null ) {
            c.addHyperlinkListener( listener );
        }
    }

    private void removeListener( HyperlinkListener listener, JEditorPane c )
    {
        if( listener != null ) {
            c.removeHyperlinkListener( listener );
        }
    }

    private MouseEvent createMouseEvent(
            JComponent target,
            int x, int y,
            MouseInfo info )
    {
        return createMouseEventOf( target, x, y, info, info.getType() );
    }

    /**
     * Copies time, modifiers, click count, popup flag and button from info, using the given event
     * type and the pane-relative x and y.
     */
    private MouseEvent createMouseEventOf(
            JComponent target,
            int x, int y,
            MouseInfo info, int type )
    {
        return new MouseEvent(
                target,
                type, info.getWhen(),
                info.getModifiers(),
                x, y, info.getClickCount(),
                info.isPopupTrigger(),
                info.getButton() );
    }

    private static void dispatchTo( final MouseEvent mouseEvent,
            JComponent target )
    {
        target.dispatchEvent( mouseEvent );
    }
}
