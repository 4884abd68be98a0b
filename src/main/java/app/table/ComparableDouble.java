/*
 * Orders wrapped doubles by their value, delegating the comparison to app.util.Ints.compare.
 */
package app.table;

class ComparableDouble implements Comparable {
  double value;

  private ComparableDouble(double value) {
    this.value = value;
  }

  public int compareTo(Object o) {
    // Any argument that is not a ComparableDouble fails here with a ClassCastException.
    ComparableDouble other = (ComparableDouble) o;
    return app.util.Ints.compare(value, other.value);
  }
}
