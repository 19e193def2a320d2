/*
 * A single-method callback asked to update, with a force flag chosen by the caller.
 */
package injection;

public interface ConsentUpdater {
    void update(boolean force);
}
