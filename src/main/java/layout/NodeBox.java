/*
 * Declares how a node area's box gets and replaces its path computer.
 */
package layout;

/**
 * The box of a node area, with the strategy that computes paths round it.
 */
public interface NodeBox extends BoxedElement {
  PathComputer getStrategy();

  void setStrategy(PathComputer strategy);
}
