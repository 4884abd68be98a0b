/*
 * OutputSetup.write runs these after the document start and before it writes any key element.
 */
package app.graphml.io.output;

/**
 * Registers output handlers when a write starts.
 */
public interface OutputConfigurator {

    void configure(OutputRegistry registry);
}
