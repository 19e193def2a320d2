/*
 * Holds one tag and one Android priority and writes each message with Log.println. The overloads
 * that take arguments append them after a colon and commas, then make the same call; for example,
 * log(42, "count") writes "count: 42".
 */
package analytics;

import android.util.Log;

/**
 * Writes to android.util.Log with its own tag and priority; arguments follow the message.
 */
public class LogWriter {
    public final String tag;
    public final int priority;

    public LogWriter(String tag, int priority) {
        this.tag = tag;
        this.priority = priority;
    }

    public final void log(String message) {
        Log.println(priority, tag, message);
    }

    public final void log(Object arg, String message) {
        log(message + ": " + arg);
    }

    public final void log(Object first, Object second, String message) {
        log(message + ": " + first + ", " + second);
    }

    public final void log(String message, Object first, Object second, Object third) {
        log(message + ": " + first + ", " + second + ", " + third);
    }
}
