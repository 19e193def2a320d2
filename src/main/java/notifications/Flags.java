package notifications;

public final class Flags {
    // Comma-separated HTTP statuses that mean BACKOFF.
    public static final Flag backoffStatusCodes = new Flag("429,503");
    public static final Flag uploadQueueDrain = new Flag(false);

    public final boolean isEnabled(String appId, Flag flag) {
        return (Boolean) flag.get(appId);
    }

    public static final class Flag {
        public volatile Object value;

        public Flag(Object value) {
            this.value = value;
        }

        // Values are global: the app id selects nothing here.
        public final Object get(Object appId) {
            return value;
        }
    }
}
