/*
 * Wraps the log channels; ensureInitialized throws IllegalStateException when given null, so
 * callers can check for the channels before using them.
 */
package analytics;

public final class ServiceRuntime {
    public final LogChannels logChannels;

    public ServiceRuntime(LogChannels logChannels) {
        this.logChannels = logChannels;
    }

    public static void ensureInitialized(LogChannels channels) {
        if (channels == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
