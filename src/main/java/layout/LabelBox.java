/*
 * Declares the accessors of an edge label's box: its owning target, and its placement mode as both
 * a mode object and a byte code.
 */
package layout;

/**
 * The box of an edge label, with its owner and the mode it is placed in.
 */
public interface LabelBox extends BoxedElement {
  EdgeLabelTarget getOwner();

  void setOwner(EdgeLabelTarget owner);

  LabelMode getMode();

  void setMode(LabelMode mode);

  byte getModeCode();

  void setModeCode(byte modeCode);
}
