package app.util;

/**
 * A yes/no test on an object.
 */
public interface Predicate {
  boolean test(Object o);
}
