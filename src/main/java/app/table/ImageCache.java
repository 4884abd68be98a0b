package app.table;

/**
 * The images of a label configuration (a ComponentRegistry entry).
 */
interface ImageCache {
}
