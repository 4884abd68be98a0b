/*
 * Tests the shared ConfigRegistry singleton. getDefaults gives a map keyed by component class,
 * register stores it under a name, lookup returns a component by class, and bind installs a named
 * configuration on a view. Because the instance is shared, the "test" entry stays registered for
 * any later test.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Named view configurations: register, look up, bind. */
class ConfigRegistryTest {

    @Test
    void registeredConfigurationIsFoundAndBoundToAView() {
        ConfigRegistry registry = ConfigRegistry.getInstance();
        // An array, so the handler lambda can change the count.
        int[] installs = new int[1];
        Map components = registry.getDefaults();
        // The handler counts how often a configuration is installed on a view.
        components.put(ConfigHandler.class, (ConfigHandler) view -> installs[0]++);
        registry.register("test", components);
        assertTrue(registry.getNames().contains("test"));
        assertSame(components.get(PathCalculator.class), registry.lookup("test", PathCalculator.class));
        // A class missing from the registered map gives null instead of an error.
        assertNull(registry.lookup("test", ShapeHitTester.class));

        GraphCanvas view = new GraphCanvas();
        registry.bind(view, "test");
        // Binding the same name again must not install a second time.
        registry.bind(view, "test");
        assertEquals(1, installs[0], "installed once, on the change only");
        assertEquals("test", GraphView.getConfiguration(view).name);
    }

    @Test
    void registerNeedsPathCalculatorAndBindAKnownName() {
        ConfigRegistry registry = ConfigRegistry.getInstance();
        Map components = registry.getDefaults();
        components.remove(PathCalculator.class);
        // A map without PathCalculator is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> registry.register("broken", components));
        // A refused register leaves no entry behind.
        assertFalse(registry.getNames().contains("broken"));
        // Binding a name that was never registered also throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> registry.bind(new GraphCanvas(), "unknown"));
    }
}
