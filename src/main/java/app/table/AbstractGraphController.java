package app.table;

import app.graph.Edge;
import app.graph.ItemCursor;
import app.graph.Node;
import layout.Layouter;
import app.layout.LayouterAdapter;
import app.outline.Config;

public abstract class AbstractGraphController {
   /**
    * Runs during construction, so a subclass override of createDefaultStyle sees its own fields
    * still unset.
    */
   private Layouter defaultStyle = this.createDefaultStyle();

   protected AbstractGraphController() {
   }

   public Layouter getDefaultStyle() {
      return this.defaultStyle;
   }

   public void setDefaultStyle(Layouter defaultStyle) {
      this.defaultStyle = defaultStyle;
   }

   protected Layouter createDefaultStyle() {
      Config config = new Config();
      config.setDeterministic(true);
      config.setSpacing(5.0D);
      config.setCompactionEnabled(true);
      config.setEdgeRoutingEnabled(true);
      return config;
   }

   public void relayout() {
      Graph graph = this.getGraph();
      // endUpdate sits in finally, so a failing layout step never leaves the graph inside an
      // update.
      graph.beginUpdate();

      try {
         this.resetGraph(graph);
         this.layoutElements();
         this.applyDefaultStyle();
      } finally {
         graph.endUpdate();
      }

      // Views are notified only after the update ends, so they see the finished layout.
      this.notifyViews();
   }

   protected void applyDefaultStyle() {
      Layouter style = this.getDefaultStyle();
      if (style != null) {
         Graph graph = this.getGraph();
         // A null style or an empty graph skips styling.
         if (!graph.isEmpty()) {
            this.applyStyle(graph, style);
         }
      }

   }

   void applyStyle(Graph graph, Layouter style) {
      OutlineLayouter layouter = new OutlineLayouter();
      layouter.setAnimated(true);
      layouter.apply(graph, new LayouterAdapter(style));
   }

   protected void notifyViews() {
      boolean flag = LayoutNode.flag;
      ItemCursor views = this.getGraph().viewIterator();

      while(views.isValid()) {
         ViewInfo view = (ViewInfo)views.current();
         // Canvases are refreshed before their view update.
         if (view instanceof GraphCanvas) {
            ((GraphCanvas)view).refresh();
         }

         view.updateView();
         views.next();
         if (flag) {
            break;
         }
      }

   }

   public abstract Graph getModel();

   public abstract Graph getGraph();

   protected abstract void layoutElements();

   public abstract Node mapNode(Node node);

   public abstract Node unmapNode(Node node);

   public abstract Edge mapEdge(Edge edge);

   public abstract Edge unmapEdge(Edge edge);

   void resetGraph(Graph graph) {
      graph.reset();
   }
}
