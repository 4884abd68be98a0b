package app.table;

/**
 * The fonts of a label configuration (a ComponentRegistry entry).
 */
interface FontCache {
}
