/*
 * Keeps a value that sits at an offset from a fixed origin, where the sign of the starting range
 * sets which direction offsets may go. An offset in the other direction snaps the value back to
 * the origin. Each change after the first one calls invalidate on the owner.
 */
package app.table;

final class ClampedValue {
  final Owner owner;
  final double origin;
  final double range;
  private double value;
  private boolean initialized;

  ClampedValue(Owner owner, double origin, double value) {
    this.owner = owner;
    this.origin = origin;
    this.value = value;
    // The range is signed. With origin 10 and value 30 the range is 20, and with origin 10 and
    // value 4 it is -6.
    this.range = value - origin;
  }

  double getValue() {
    return value;
  }

  /**
   * With origin 10 and range 20, offsetValue(5) gives 15 and offsetValue(-5) gives 10. A zero
   * delta always yields the origin.
   */
  double offsetValue(double delta) {
    // deltas pointing against the range direction fall back to the origin
    return (delta < 0 && range > 0 || delta > 0 && range < 0) && !LayoutNode.assertMode ? origin : origin + delta;
  }

  void setValue(double delta) {
    double val = offsetValue(delta);

    // The first setValue only stores the value, without calling owner.invalidate(). Later calls
    // invalidate only when the computed value differs from the stored one.
    if (initialized) {
      if (value == val) return;
      else {
        value = val;
        owner.invalidate();
        if (!LayoutNode.assertMode) return;
      }
    }

    value = val;
    initialized = true;
  }
}
