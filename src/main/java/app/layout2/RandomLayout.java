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
      // the visible rectangle is in view pixels; the nodes are placed in world coordinates
      java.awt.Rectangle r = this.getSourceCanvas().getVisibleRect();
      double zoom = this.getSourceCanvas().getZoom();
      this.random.setLayoutBounds(new java.awt.Rectangle((int) this.getSourceCanvas().toWorldX(r.x),
          (int) this.getSourceCanvas().toWorldY(r.y), (int) (r.width / zoom), (int) (r.height / zoom)));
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
