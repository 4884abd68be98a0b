/*
 * One hook, install, which receives the view a configuration is bound to.
 */
package app.table;

/**
 * The part of a view configuration that is installed on a view when the configuration is bound
 * to it.
 */
public interface ConfigHandler {
    void install(GraphView view);
}
