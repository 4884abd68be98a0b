/*
 * Converts colours to and from text through ColorParser, under the type name Color.
 */
package app.graphml.serialization;

import app.label.ColorParser;

import java.awt.Color;

class ColorSerializer extends ValueSerializer<Color> {

    ColorSerializer() {
        super(Color.class, "Color", ColorParser::format, ColorParser::parseColor);
    }
}
