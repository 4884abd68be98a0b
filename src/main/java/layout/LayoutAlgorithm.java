/*
 * An abstract layouter base that only stores a style byte; subclasses supply doLayout.
 */
package layout;

/**
 * The core of a layout module: a layouter with a style, a set of bits that the
 * module chooses.
 */
public abstract class LayoutAlgorithm implements Layouter {

  private byte style;

  public void setStyle(byte style) {
    this.style = style;
  }
}
