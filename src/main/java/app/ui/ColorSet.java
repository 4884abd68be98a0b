/*
 * Plain holder of the colors of an item editor pane: the info area, the table, its selection and
 * grid, and the viewport. A field left null keeps the default color.
 */
package app.ui;

import java.awt.Color;

/**
 * The colors of an item editor pane; a null field means the default color.
 */
public class ColorSet {

    public Color infoBackground;
    public Color infoForeground;
    public Color infoSelectionBackground;
    public Color infoSelectionForeground;
    public Color tableBackground;
    public Color tableForeground;
    public Color tableSelectionBackground;
    public Color tableSelectionForeground;
    public Color gridColor;
    public Color viewportBackground;
}
