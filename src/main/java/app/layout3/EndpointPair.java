/*
 * Holds an ordered pair of nodes, with null-tolerant equals and hashCode so the pair can serve as
 * a hash map key.
 */
package app.layout3;

class EndpointPair {

  private final app.graph.Node first;
  private final app.graph.Node second;

  public EndpointPair(app.graph.Node first, app.graph.Node second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public boolean equals(Object o) {
    if ((this == o)) {
      return true;
    }
    // Requires the exact same class, so an instance of a subclass never equals an EndpointPair.
    if (((o == null) || (this.getClass() != o.getClass()))) {
      return false;
    }

    EndpointPair that = (EndpointPair) o;

    if ((this.first != null ? !this.first.equals(that.first)
        : that.first != null)) {
      return false;
    }
    if ((this.second != null ? !this.second.equals(that.second)
        : that.second != null)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = (this.first != null ? this.first.hashCode() : 0);
    // Order matters: the first hash is multiplied by 31, so (a, b) and (b, a) are unequal and
    // usually hash differently.
    result = ((31 * result)
        + (this.second != null ? this.second.hashCode() : 0));
    return result;
  }
}
