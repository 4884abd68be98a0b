package layout;

import app.table.PackedValue;

/**
 * Default implementation of {@link LabelBox LabelBox}.
 */
public class ManagedBox extends BoxedItem implements LabelBox {
  private EdgeLabelTarget owner;
  private LabelMode mode;

  public ManagedBox() {
    // Starts with the mode for code 0, so getMode and getModeCode work before any setter runs.
    this.mode = LabelMode.valueOf((byte) 0);
  }

  /**
   * Retrieves the owner that has been assigned to this
   * box.
   * @return the owner of this box
   */
  public EdgeLabelTarget getOwner() {
    return this.owner;
  }

  /**
   * Declares the owner that has been assigned to this
   * box.
   * @param owner the owner of this box
   */
  public void setOwner(final EdgeLabelTarget owner) {
    this.owner = owner;
  }

  public void setModeCode(byte modeCode) {
    this.mode = LabelMode.valueOf(modeCode);
  }

  public byte getModeCode() {
    // Both bit groups share one byte and are merged with OR.
    return (byte) (this.mode.getPrimaryBits() | this.mode.getSecondaryBits());
  }

  /**
   * Sets the mode of this box.
   * @param mode the mode, must not be null
   */
  public void setMode(final LabelMode mode) {
    long l = ENCRYPTED_SEED ^ 0x36ac388e8d62L;
    // Rejecting null here keeps getModeCode from dereferencing a null mode through this setter.
    if (mode == null) {
      throw new IllegalArgumentException("null");
    }
    this.mode = mode;
  }

  public LabelMode getMode() {
    return this.mode;
  }

  private static final long ENCRYPTED_SEED = PackedValue.combine(-6594869227951868350L, 6779543746626079172L, null).mix(236236451824137L);
}
