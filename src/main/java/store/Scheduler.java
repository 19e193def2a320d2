/*
 * Declares only start and stop, with no arguments or results.
 */
package store;

public interface Scheduler {
    void start();

    void stop();
}
