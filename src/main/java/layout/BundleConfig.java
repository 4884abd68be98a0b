package layout;

/**
 * How an edge is drawn by a layout that can bundle edges: bundled or not.
 */
public class BundleConfig {

  private boolean bundled;

  public boolean isBundled() {
    return bundled;
  }

  public void setBundled(boolean bundled) {
    this.bundled = bundled;
  }
}
