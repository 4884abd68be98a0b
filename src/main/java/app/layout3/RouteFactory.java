/*
 * Creates the renderer for a given node within a layout context.
 */
package app.layout3;

interface RouteFactory {
  Renderer createRoute(app.graph.Node node, LayoutContext ctx);
}
