/*
 * Provides verbose, warning and error channels, all built on LogWriter with the name
 * "Measurement", each at its Android log priority. The three log methods only forward their
 * arguments.
 */
package notifications;

import android.util.Log;

import analytics.LogWriter;

public final class EventLogger {
    public final Channel verbose = new Channel(Log.VERBOSE);
    public final Channel warning = new Channel(Log.WARN);
    public final Channel error = new Channel(Log.ERROR);

    public static final class Channel extends LogWriter {
        Channel(int priority) {
            super("Measurement", priority);
        }

        public final void logValue(Object value, String message) {
            log(value, message);
        }

        public final void logValues(Object first, Object second, String message) {
            log(first, second, message);
        }

        /**
         * Unlike the other two methods, this one takes the message first.
         */
        public final void logFormatted(String message, Object first, Object second, Object third) {
            log(message, first, second, third);
        }
    }
}
