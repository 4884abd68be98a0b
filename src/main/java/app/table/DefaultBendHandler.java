package app.table;

/**
 * The bend handler of the default configuration.
 */
class DefaultBendHandler implements BendHandler {
}
