package app.table;

/**
 * The path calculator of the default configuration.
 */
class DefaultPathCalculator implements PathCalculator {
}
