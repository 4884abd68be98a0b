/*
 * Carries the crossing count for a segment pair together with the crossing found, which may be
 * null.
 */
package app.layout.cost;

/**
 * What a crossing model found for a segment pair: the crossing count and the crossing itself.
 */
public class CostResult {
  private final int count;
  private final Connection connection;

  public CostResult(int count, Connection connection) {
    this.count = count;
    this.connection = connection;
  }

  public int getCount() {
    return count;
  }

  public boolean hasConnection() {
    // A count may come without a crossing, so check this before calling getConnection.
    return connection != null;
  }

  public Connection getConnection() {
    return connection;
  }
}
