/*
 * Checks that applyOptions copies the values set in a settings set from createSettings into a
 * LayoutConfig. Five items are set by their keys, then the penalty settings and scope are read
 * back.
 */
package app.layout2;

import app.layout.cost.LayoutConfig;
import app.ui.LayoutOptionSet;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PolylineRouterOptionsTest {

  @Test
  void optionsReachTheRouterSettings() {
    PolylineRouterOptions module = new PolylineRouterOptions();
    LayoutOptionSet options = module.createSettings();
    options.getItem(PolylineRouterOptions.MONOTONIC_RESTRICTION_OPTION).setValue(PolylineRouterOptions.MONOTONIC_HORIZONTAL_CHOICE);
    options.getItem(PolylineRouterOptions.MINIMAL_FIRST_SEGMENT_OPTION).setValue(25.0);
    options.getItem(PolylineRouterOptions.MINIMAL_LAST_SEGMENT_OPTION).setValue(30.0);
    options.getItem(PolylineRouterOptions.OPTIMIZATION_STRATEGY_OPTION).setValue(PolylineRouterOptions.STRATEGY_CROSSINGS_CHOICE);
    options.getItem(PolylineRouterOptions.SCOPE_OPTION).setValue(PolylineRouterOptions.SCOPE_NODES_EDGES_CHOICE);
    LayoutConfig config = new LayoutConfig();
    module.applyOptions(config, options);
    // HORIZONTAL is mode 2 (bit 2 keeps x monotonic), VERTICAL mode 1.
    assertEquals(2, config.penaltySettings().getMode());
    // The minimal first segment of 25 is read back through getCrossingWeight, and the minimal last
    // segment of 30 through getNodeWeight.
    assertEquals(25.0, config.penaltySettings().getCrossingWeight());
    assertEquals(30.0, config.penaltySettings().getNodeWeight());
    // Choosing the crossings strategy shows up as a crossing penalty of 5.0 in the inner settings.
    assertEquals(5.0, config.penaltySettings().getSettings().getCrossingPenalty());
    // The nodes-and-edges scope choice becomes scope 4.
    assertEquals(4, config.scope());
  }
}
