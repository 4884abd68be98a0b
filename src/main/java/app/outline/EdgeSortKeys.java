/*
 * Public arrays with no initial values: each stays null until some code assigns it.
 */
package app.outline;

/**
 * The sort keys of the edges of a graph for {@link EdgeComparator}: rank by node index; order,
 * priority, group and bias by edge index.
 */
class EdgeSortKeys {
  public int[] rank;
  public int[] order;
  public int[] priority;
  public int[] group;
  public int[] bias;
}
