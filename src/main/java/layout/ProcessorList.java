/*
 * Runs the doLayout of every stage in append order.
 */
package layout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layouter made of stages that run one after the other. A selection
 * processor without a delegate has its finish step after the later stages ran.
 */
public class ProcessorList implements Layouter {

  private final List<Layouter> stages = new ArrayList<>();

  public ProcessorList() {
  }

  public ProcessorList(Layouter... stages) {
    for (Layouter stage : stages) {
      append(stage);
    }
  }

  public void append(Layouter stage) {
    stages.add(stage);
  }

  public void doLayout(GraphView graph) {
    for (Layouter stage : stages) {
      stage.doLayout(graph);
    }
    // Walks the stages backwards so the last SelectionProcessor finishes first, and every finish
    // step sees the node positions left by all stages.
    for (int i = stages.size() - 1; i >= 0; i--) {
      if (stages.get(i) instanceof SelectionProcessor) {
        ((SelectionProcessor) stages.get(i)).finish(graph);
      }
    }
  }
}
