/*
 * Keeps one process-wide registry that maps names to Configuration objects, each holding one
 * component per supported component class. register builds a Configuration from a class-keyed map,
 * getDefaults supplies a starting map with the two required entries, lookup reads one component
 * back by name and class, and bind attaches a named configuration to a GraphView. A separate
 * default Configuration, built in the constructor and reached through getContext, is not put in
 * the name map, so lookup and bind do not find it under its name.
 */
package app.table;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ConfigRegistry {

    private final Configuration context;
    /**
     * Holds every registered Configuration by name; register, unregister, lookup and bind all go
     * through this map.
     */
    Map contexts; // package - visible
    /**
     * Read-only live view of the map's key set, so it shows later register and unregister calls
     * while callers of getNames cannot add or remove names through it.
     */
    Set names; // package - visible

    private static final long seedKey = ConstantTable2.combine(6381340960299903054L, 4074520353367800080L, null)
            .mix(50094939437994L);

    /**
     * Created eagerly at class initialization; the constructor is private, so getInstance is the
     * only way to reach the registry.
     */
    private static final ConfigRegistry INSTANCE = new ConfigRegistry();

    /** The registry of the program. */
    public static ConfigRegistry getInstance() {
        return INSTANCE;
    }

    private ConfigRegistry() {
        long key = seedKey ^ 0x5142319f1fb5L;
        // The default configuration is given only a bend handler and a path calculator here; no
        // other component is set on it.
        this.context = new Configuration("DEFAULT");
        this.context.bendHandler = new DefaultBendHandler();
        this.context.pathCalculator = new DefaultPathCalculator();
        this.contexts = new HashMap();
        this.names = Collections.unmodifiableSet(this.contexts.keySet());
    }

    /**
     * Builds a new mutable map on every call. It holds only the BendHandler and PathCalculator entries, the two that
     * register requires.
     */
    public Map getDefaults() {
        long key = seedKey ^ 0x53c0d4cc29a7L;
        HashMap registry = new HashMap();
        registry.put(BendHandler.class, new DefaultBendHandler());
        registry.put(PathCalculator.class, new DefaultPathCalculator());
        return registry;
    }

    /**
     * Keys are component classes, and a missing key leaves that field null. Reusing a name
     * replaces the earlier configuration. If PathCalculator or BendHandler is missing, nothing is stored, and PathCalculator is
     * checked first.
     */
    public void register(String name, Map entries) {
        long key = seedKey ^ 0x532442c3e4e9L;
        // The Configuration is filled in before the two required components are checked, so a call
        // that throws leaves the map unchanged.
        Configuration cfg = new Configuration(name);
        cfg.hvComponent = (hv) entries.get(hv.class);
        cfg.dPComponent = (dP) entries.get(dP.class);
        cfg.gAComponent = (gA) entries.get(gA.class);
        cfg.bComponent = (B) entries.get(B.class);
        cfg.k8Component = (k8) entries.get(k8.class);
        cfg.pathCalculator = (PathCalculator) entries.get(PathCalculator.class);
        cfg.i9Component = (i9) entries.get(i9.class);
        cfg.hitTester = (ShapeHitTester) entries.get(ShapeHitTester.class);
        cfg.fSComponent = (fS) entries.get(fS.class);
        cfg.e8Component = (e8) entries.get(e8.class);
        cfg.bendHandler = (BendHandler) entries.get(BendHandler.class);
        cfg.pathCollector = (PathCollector) entries.get(PathCollector.class);
        cfg.hVComponent = (hV) entries.get(hV.class);
        cfg.handler = (ConfigHandler) entries.get(ConfigHandler.class);
        cfg.hdComponent = (hd) entries.get(hd.class);
        cfg.hbComponent = (hb) entries.get(hb.class);
        if (cfg.pathCalculator == null) {
            throw new IllegalArgumentException("Need PathCalculator instance!");
        } else if (cfg.bendHandler == null) {
            throw new IllegalArgumentException("Need BendHandler instance!");
        } else {
            this.contexts.put(name, cfg);
        }
    }

    public Object lookup(String name, Class type) {
        long key = seedKey ^ 0x7f22de0b6486L;
        // An unknown name returns null, and so does a class with no matching field, so a null
        // result cannot tell a missing configuration from an unset component.
        Configuration cfg = (Configuration) this.contexts.get(name);
        if (cfg == null) {
            return null;
        } else if (type == hv.class) {
            return cfg.hvComponent;
        } else if (type == dP.class) {
            return cfg.dPComponent;
        } else if (type == gA.class) {
            return cfg.gAComponent;
        } else if (type == B.class) {
            return cfg.bComponent;
        } else if (type == k8.class) {
            return cfg.k8Component;
        } else if (type == PathCalculator.class) {
            return cfg.pathCalculator;
        } else if (type == i9.class) {
            return cfg.i9Component;
        } else if (type == ShapeHitTester.class) {
            return cfg.hitTester;
        } else if (type == fS.class) {
            return cfg.fSComponent;
        } else if (type == e8.class) {
            return cfg.e8Component;
        } else if (type == BendHandler.class) {
            return cfg.bendHandler;
        } else if (type == PathCollector.class) {
            return cfg.pathCollector;
        } else if (type == hV.class) {
            return cfg.hVComponent;
        } else if (type == ConfigHandler.class) {
            return cfg.handler;
        } else if (type == hd.class) {
            return cfg.hdComponent;
        } else {
            return type == hb.class ? cfg.hbComponent : null;
        }
    }

    Configuration getContext() {
        return this.context;
    }

    public void bind(GraphView graph, String name) {
        Configuration cfg = (Configuration) this.contexts.get(name);
        if (cfg == null) {
            // An unknown name is rejected rather than ignored.
            throw new IllegalArgumentException();
        } else {
            // Compared by identity: binding the configuration a graph already has does nothing, so
            // the handler is not installed again and no refresh happens.
            if (GraphView.getConfiguration(graph) != cfg) {
                GraphView.setConfiguration(graph, cfg);
                // The handler is optional; when present it is installed on the graph before the
                // refresh.
                if (GraphView.getConfiguration(graph).handler != null) {
                    GraphView.getConfiguration(graph).handler.install(graph);
                }

                graph.refresh();
                if (LayoutNode.strictMode) {
                    throw new IllegalArgumentException();
                }
            }

        }
    }

    public Set getNames() {
        return this.names;
    }

    public void unregister(String name) {
        // Removing a name that is not registered does nothing.
        this.contexts.remove(name);
    }
}
