/*
 * Bundles one named set of label helpers: a painter and a text renderer found in a merged view of
 * two maps, plus a color scheme, font cache and image cache found in the regular map. Every lookup
 * is keyed by a Class object.
 */
package app.table;

import java.util.HashMap;
import java.util.Map;

final class ComponentRegistry {

	/**
	 * For the painter and the renderer, entries in regular replace those in extended because regular is
	 * copied last. Colors, fonts and images come only from regular.
	 */
	public ComponentRegistry(Map regular, Map extended, String name) {
		long key = seed ^ 0x698c56543c58L;
		// A fresh map is built, so neither argument map is changed by the merge.
		Map merged = new HashMap();
		merged.putAll(extended);
		merged.putAll(regular);
		// Each key is a Class resolved by name through Label.classFor on first use and cached in a
		// static field on Label, so later registries skip that lookup. A missing entry leaves the
		// field null, and a value of another type fails the cast with ClassCastException.
		this.painter = (LinkDispatcher)merged.get(Label.linkDispatcherClass == null ? (Label.linkDispatcherClass = Label.classFor("app.table.LinkDispatcher")) : Label.linkDispatcherClass);
		this.renderer = (TextLabelRenderer)merged.get(Label.textLabelRendererClass == null ? (Label.textLabelRendererClass = Label.classFor("app.table.TextLabelRenderer")) : Label.textLabelRendererClass);
		
		this.colors = (ColorScheme)regular.get(Label.colorSchemeClass == null ? (Label.colorSchemeClass = Label.classFor("app.table.ColorScheme")) : Label.colorSchemeClass);
		this.fonts = (FontCache)regular.get(Label.fontCacheClass == null ? (Label.fontCacheClass = Label.classFor("app.table.FontCache")) : Label.fontCacheClass);
		this.images = (ImageCache)regular.get(Label.imageCacheClass == null ? (Label.imageCacheClass = Label.classFor("app.table.ImageCache")) : Label.imageCacheClass);
		this.name = name;
	}
	
	final LinkDispatcher painter;
	final TextLabelRenderer renderer;
	final ColorScheme colors;
	final FontCache fonts;
	final ImageCache images;
	final String name;
	
	private final static long seed = PackedValue.combine(2195160625888328215L, 2005751411642890676L, null).mix(159520585072753L);
}
