/*
 * Declares one method that supplies the Color to paint with.
 */
package app.table;

import java.awt.Color;

/**
 * Gives the colour to paint with.
 */
interface ColorProvider {
    Color getColor();
}
