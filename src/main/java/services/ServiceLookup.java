/*
 * Fetches the Android notification system service from a given context and casts it to
 * NotificationManager.
 */
package services;

import android.app.NotificationManager;
import android.content.Context;

public final class ServiceLookup {

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
