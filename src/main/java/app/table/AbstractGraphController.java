/*
 * Holds a default layouter and runs the relayout cycle. relayout resets the displayed graph, lets
 * the subclass rebuild its elements, and applies the default layouter, all inside one
 * beginUpdate/endUpdate bracket; it then refreshes every view of that graph. Subclasses supply the
 * model and displayed graphs and the element mapping between them. The layouter is created once
 * while the object is being built, and setting it to null turns automatic layout off.
 */
package app.table;

import app.graph.Edge;
import app.graph.ItemCursor;
import app.graph.Node;
import layout.Layouter;
import app.layout.LayouterAdapter;
import app.outline.Config;

public abstract class AbstractGraphController {
   /**
    * Runs during construction, so a subclass override of createDefaultLayouter sees its own fields
    * still unset.
    */
   private Layouter defaultLayouter = this.createDefaultLayouter();

   protected AbstractGraphController() {
   }

   public Layouter getDefaultLayouter() {
      return this.defaultLayouter;
   }

   public void setDefaultLayouter(Layouter defaultLayouter) {
      this.defaultLayouter = defaultLayouter;
   }

   /**
    * Each call builds a fresh Config, so calling this later does not return the stored layouter.
    */
   protected Layouter createDefaultLayouter() {
      Config config = new Config();
      config.setDeterministic(true);
      config.setSpacing(5.0D);
      config.setCompactionEnabled(true);
      config.setEdgeRoutingEnabled(true);
      return config;
   }

   /**
    * The finally block ends the update even if layoutElements throws; views are then not notified,
    * because the exception skips notifyViews.
    */
   public void relayout() {
      Graph graph = this.getGraph();
      graph.beginUpdate();

      try {
         this.resetGraph(graph);
         this.layoutElements();
         // Layout runs last so it sees the elements that layoutElements has just created.
         this.applyDefaultLayouter();
      } finally {
         graph.endUpdate();
      }

      this.notifyViews();
   }

   protected void applyDefaultLayouter() {
      Layouter layouter = this.getDefaultLayouter();
      if (layouter != null) {
         Graph graph = this.getGraph();
         // A null layouter or an empty graph skips the layout.
         if (!graph.isEmpty()) {
            this.applyLayouter(graph, layouter);
         }
      }

   }

   /**
    * The core layouter is wrapped in a LayouterAdapter and run through an animated
    * OutlineLayouter.
    */
   void applyLayouter(Graph graph, Layouter coreLayouter) {
      OutlineLayouter layouter = new OutlineLayouter();
      layouter.setAnimated(true);
      layouter.apply(graph, new LayouterAdapter(coreLayouter));
   }

   /**
    * GraphCanvas views are refreshed before their updateView call; when LayoutNode.flag is set,
    * the loop stops after the first view.
    */
   protected void notifyViews() {
      boolean flag = LayoutNode.flag;
      ItemCursor views = this.getGraph().viewIterator();

      while(views.isValid()) {
         ViewInfo view = (ViewInfo)views.current();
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

   /**
    * Called inside the update bracket, before layoutElements.
    */
   void resetGraph(Graph graph) {
      graph.reset();
   }
}
