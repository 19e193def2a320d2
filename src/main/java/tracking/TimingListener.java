/*
 * Receives a timed id with its start time, on success or on failure with a reason.
 */
package tracking;

public interface TimingListener {
    void onTimed(int id, long startMillis);

    void onTimedFailure(int id, String reason, long startMillis);
}
