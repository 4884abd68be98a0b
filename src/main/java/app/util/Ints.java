package app.util;

import java.util.Comparator;
import java.util.List;

/**
 * Compare and sort helpers.
 */
public class Ints {
  private Ints() {
  }

  public static int compare(int a, int b) {
    return a < b ? -1 : (a == b ? 0 : 1);
  }

  public static int compare(double a, double b) {
    return a < b ? -1 : (a > b ? 1 : 0);
  }

  /** Sorts the list in place, stable. */
  public static void sort(List list, Comparator comparator) {
    list.sort(comparator);
  }
}
