package layout;

/**
 * An implementation of {@link NodeBox} that holds
 * a {@link PathComputer}.
 */
public class StrategyBox extends BoxedItem implements NodeBox {
  /**
   * Stays null until setStrategy is called; no default is provided.
   */
  private PathComputer strategy;

  /** Retrieves the path computation strategy of this node area. */
  public PathComputer getStrategy() {
    return strategy;
  }

  /** Declares the path computation strategy of this node area. */
  public void setStrategy(PathComputer strategy) {
    this.strategy = strategy;
  }
}
