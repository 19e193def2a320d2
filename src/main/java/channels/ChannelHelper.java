/*
 * Looks up, or builds, the notification channel with the fixed fallback id. newFallbackChannel
 * only creates the channel object at default importance; it still has to be registered with the
 * NotificationManager.
 */
package channels;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class ChannelHelper {
    public static final String FALLBACK_ID = "fcm_fallback_notification_channel";

    public static NotificationChannel getFallbackChannel(NotificationManager manager) {
        return manager.getNotificationChannel(FALLBACK_ID);
    }

    public static NotificationChannel newFallbackChannel(String label) {
        return new NotificationChannel(FALLBACK_ID, label, NotificationManager.IMPORTANCE_DEFAULT);
    }
}
