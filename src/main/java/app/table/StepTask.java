/*
 * A unit of work that is called again until process returns true.
 */
package app.table;

/**
 * A resumable step of work: process runs as far as it can and returns true once it is done.
 */
interface StepTask {
    boolean process();
}
