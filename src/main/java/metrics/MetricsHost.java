/*
 * Collects timing records in memory: the host owns one recorder, whose synchronized methods append
 * arrays of id, elapsed milliseconds and reason to one list in call order.
 */
package metrics;

import java.util.ArrayList;
import java.util.List;

public final class MetricsHost {
    public final Recorder recorder = new Recorder();

    public static final class Recorder {
        // Each record: id, elapsed milliseconds, reason (null for a plain timing).
        public final List<Object[]> records = new ArrayList<>();

        public final synchronized void record(int id, long elapsedMillis) {
            records.add(new Object[]{id, elapsedMillis, null});
        }

        /**
         * Only the reason is kept; first and second are accepted but never stored.
         */
        public final synchronized void recordDetailed(int id, long elapsedMillis, Object first, Object second, String reason) {
            records.add(new Object[]{id, elapsedMillis, reason});
        }
    }
}
