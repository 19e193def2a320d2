/*
 * An expanded notification layout for long text; toPlatform copies bigText into a platform
 * BigTextStyle when the notification is built.
 */
package compat;

import android.app.Notification;

public final class BigTextStyle extends NotificationBuilder.Style {
    public CharSequence bigText;

    @Override
    final Notification.Style toPlatform() {
        return new Notification.BigTextStyle().bigText(bigText);
    }
}
