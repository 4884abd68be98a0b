/*
 * Reads the configuration attribute of an element node during parsing and makes sure the named
 * configuration exists in the global ConfigRegistry. Unknown names are registered with the
 * registry's defaults and added to the given scope.
 */
package app.graphml.serialization;

import app.graphml.io.input.ParseContext;
import app.table.ConfigRegistry;
import app.table.ConfigurationContext;
import app.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Handles the configuration attribute of an element.
 */
class ConfigurationAttributeHandler implements ElementAttributeHandler
{
    private final GraphMLSerializerRegistry outer;

    ConfigurationAttributeHandler(GraphMLSerializerRegistry outer)
    {
        this.outer = outer;
    }

    public void handleAttribute(final Node attribute, ConfigurationContext scope, ParseContext ctx)
    {
        if(attribute.getNodeType() == Node.ELEMENT_NODE) {
            String key = ((Element)attribute).getAttribute("configuration");
            // DOM getAttribute returns an empty string when the attribute is absent, so elements
            // without a configuration attribute are skipped.
            if(key.length() > 0) {
                // the configuration may not be registered globally;
                // in that case use the default config.
                ConfigRegistry reg = ConfigurationContext.getRegistry();
                if(!reg.getNames().contains(key)) {
                    Log.warn("Configuration "+key+" not found, substituting default configuration");
                    reg.register(key, reg.getDefaults());
                    // Only a newly substituted name is recorded in the scope; names already
                    // registered leave the scope unchanged.
                    scope.addConfiguration(key);
                }
            }
        }
    }
}
