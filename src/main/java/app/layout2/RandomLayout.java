package app.layout2;

import layout.LayoutAlgorithm;
import app.layout.random.RandomSource;

/**
 * 임의배치 레이아웃을 수행합니다. 
 */
public class RandomLayout extends AbstractLayoutProvider {

  private RandomSource random;

  public RandomLayout() {
    super("Random");
  }

  public void init() {
    this.random = new RandomSource();
    ((LayoutAlgorithm) this.random.getCoreLayouter()).setStyle((byte) 8);

    if (this.getSourceCanvas() != null) {
      this.random.setLayoutBounds(this.getSourceCanvas().getVisibleRect());
    }
  }

  public void onReset() {
    // 입력 콘트롤 항목이 없습니다.
  }

  public void applySettings() {
    // Seeding from the clock gives a different placement on each run.
    init();
    long now = System.currentTimeMillis();
    this.random.setSeed(now);

    this.launchLayout(this.random);
  }
}
