package app.table;

/**
 * Empty class with no members.
 */
class Placeholder {
}
