/*
 * Wraps one byte and splits it with two masks, without shifting either group.
 */
package layout;

/**
 * The mode a label box is placed in, as a byte code of two bit groups: the primary bits (the
 * low four) and the secondary bits (the high four).
 */
public final class LabelMode {
  private final byte code;

  private LabelMode(byte code) {
    this.code = code;
  }

  public static LabelMode valueOf(byte code) {
    return new LabelMode(code);
  }

  public int getPrimaryBits() {
    return code & 0x0F;
  }

  public int getSecondaryBits() {
    // The bits stay in place, so code 0x3A gives 48 here (not 3) and 10 as primary bits.
    return code & 0xF0;
  }
}
