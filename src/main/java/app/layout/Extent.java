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

    final Map positions = new HashMap();

    /**
     * The size of the shared lane each member is placed on, which TreeOrder fixes for all
     * entries at once; it includes the largest padding. Empty for members on lanes of their own.
     */
    final Map sizes = new HashMap();

    double maxX;

    double maxY;

    double x;

    double y;
}
