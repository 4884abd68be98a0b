package app.table;

/**
 * Sorts items; comparators hold it.
 */
class Sorter {
}
