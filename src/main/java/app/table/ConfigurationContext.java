/*
 * getRegistry returns the one ConfigRegistry instance, while addConfiguration registers label
 * configurations through the static Label.addConfiguration.
 */
package app.table;

import java.util.HashMap;

/**
 * Configurations by name while a file is read: the view configurations (ConfigRegistry) and the
 * label configurations a configuration name read is added to.
 */
public class ConfigurationContext {
    public static ConfigRegistry getRegistry() {
        return ConfigRegistry.getInstance();
    }

    /** Makes the name a label configuration with the default label components. */
    public void addConfiguration(String name) {
        // Each call passes its own new, empty map.
        Label.addConfiguration(name, new HashMap());
    }
}
