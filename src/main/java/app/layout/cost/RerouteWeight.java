/*
 * Counts reroutes for one edge: increment raises the count by one, and getValue returns it as a
 * double.
 */
package app.layout.cost;

/**
 * How often an edge was found crossing or overlapping others; a rerouted edge weighs its
 * crossings by it.
 */
public class RerouteWeight {
  private int count;

  public static void increment(RerouteWeight weight) {
    weight.count++;
  }

  public double getValue() {
    return count;
  }
}
