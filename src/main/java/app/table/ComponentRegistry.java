package app.table;

import java.util.HashMap;
import java.util.Map;

final class ComponentRegistry {

	/**
	 * For styles and themes, entries in regular replace those in extended because regular is
	 * copied last. Colors, fonts and images come only from regular.
	 */
	public ComponentRegistry(Map regular, Map extended, String theme) {
		long key = seed ^ 0x698c56543c58L;
		Map merged = new HashMap();
		merged.putAll(extended);
		merged.putAll(regular);
		// Class keys are looked up once and cached in static fields on Label.
		this.styles = (dN)merged.get(Label.linkDispatcherClass == null ? (Label.linkDispatcherClass = Label.classFor("a.b.dN")) : Label.linkDispatcherClass);
		this.themes = (ge)merged.get(Label.textLabelRendererClass == null ? (Label.textLabelRendererClass = Label.classFor("a.b.ge")) : Label.textLabelRendererClass);
		
		this.colors = (cr)regular.get(Label.colorSchemeClass == null ? (Label.colorSchemeClass = Label.classFor("a.b.cr")) : Label.colorSchemeClass);
		this.fonts = (cW)regular.get(Label.fontCacheClass == null ? (Label.fontCacheClass = Label.classFor("a.b.cW")) : Label.fontCacheClass);
		this.images = (cR)regular.get(Label.imageCacheClass == null ? (Label.imageCacheClass = Label.classFor("a.b.cR")) : Label.imageCacheClass);
		this.label = theme;
	}
	
	final dN styles;
	final ge themes;
	final cr colors;
	final cW fonts;
	final cR images;
	final String label;
	
	private final static long seed = PackedValue.combine(2195160625888328215L, 2005751411642890676L, null).mix(159520585072753L);
}
