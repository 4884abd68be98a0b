/*
 * A plain mutable record with no behaviour and package-visible fields. One side of an entry is
 * measured into it, and its results are read from it afterwards. nodes, positions and sizes start
 * empty, and the double fields start at 0.
 */
package app.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What measuring the member trees of one side of an entry gives: the leaves in order, the
 * position of each leaf (the leading and trailing insets its ancestors add to it), and the
 * deepest leading and trailing depth. x and y carry the insets down while measuring.
 */
class Extent {
    final List nodes = new ArrayList();

    /**
     * Raw map holding one position per leaf, the sum of the leading and trailing insets added by
     * its ancestors.
     */
    final Map positions = new HashMap();

    /**
     * The length of each member on a shared lane, which TreeOrder fixes for all entries at once:
     * its own length grown by what its lane exceeds its need. Empty for members on lanes of their
     * own.
     */
    final Map sizes = new HashMap();

    /** What comes before the first member: the entry's leading border inset and header depth. */
    double lead;

    double maxX;

    double maxY;

    double x;

    double y;
}
