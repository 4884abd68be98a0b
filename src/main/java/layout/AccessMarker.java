package layout;

/**
 * The token that opens the package-private constructors meant for the sweep's own classes.
 */
final class AccessMarker {
}
