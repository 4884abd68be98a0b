/*
 * Insets travel as top,left,bottom,right, so top 1, left 2, bottom 3 and right 4 give 1,2,3,4 and
 * parse back to the same fields.
 */
package app.graphml.serialization;

import app.geom.Insets;

class InsetsSerializer extends ValueSerializer<Insets> {

    InsetsSerializer() {
        super(Insets.class, "Insets", i -> i.top + "," + i.left + "," + i.bottom + "," + i.right,
            s -> new Insets(numbers(s)[0], numbers(s)[1], numbers(s)[2], numbers(s)[3]));
    }
}
