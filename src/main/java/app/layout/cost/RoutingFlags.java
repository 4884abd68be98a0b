/*
 * A single global switch, OPTIMIZED, false until some code sets it.
 */
package app.layout.cost;

/**
 * Static switch of the cost terms; stays off.
 */
public class RoutingFlags {
  public static boolean OPTIMIZED;
}
