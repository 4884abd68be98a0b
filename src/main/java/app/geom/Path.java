package app.geom;

/**
 * The path of an edge, as a {@link layout.PathComputer} puts a box round it.
 */
public interface Path {
}
