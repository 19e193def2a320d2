package compat;

import android.app.Notification;

import androidx.core.graphics.drawable.IconCompat;

public final class BigPictureStyle extends NotificationBuilder.Style {
    public IconCompat picture;
    public IconCompat bigLargeIcon;
    public boolean bigLargeIconSet;

    @Override
    final Notification.Style toPlatform() {
        Notification.BigPictureStyle style = new Notification.BigPictureStyle();
        if (picture != null) {
            style.bigPicture(picture.bitmap);
        }
        // Once set, the large icon is replaced by bigLargeIcon (null hides it) while expanded.
        if (bigLargeIconSet) {
            style.bigLargeIcon(bigLargeIcon == null ? null : bigLargeIcon.bitmap);
        }
        return style;
    }
}
