/*
 * Gathers a notification's parts and turns them into a platform Notification in build(). Some
 * parts are kept in this builder's own fields; callers write others straight into the shared
 * notification object. build() uses the channel-aware platform builder from API 26 on. It adds
 * sound and a style only when they are set, then takes the flag bits from notification. Each
 * build() call reads the current values again, so later changes show up in the next build.
 */
package compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Collects a notification's parts; build() hands them to the platform builder. Callers write
 * some parts straight into notification.
 */
public final class NotificationBuilder {

    /**
     * An expanded layout, turned into the platform style by build().
     */
    public abstract static class Style {
        abstract Notification.Style toPlatform();
    }

    private final Context context;
    private final String channelId;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int color;
    public int priority;
    public int visibility;
    public int number;
    public boolean localOnly;
    public boolean showWhen;
    private Bitmap largeIcon;
    private Style style;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Cuts text longer than 5120 characters down to its first 5120 (for example, 6000 characters
     * become 5120); null and shorter text are returned unchanged.
     */
    public static CharSequence limitLength(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public final void setStyle(Style style) {
        this.style = style;
    }

    /**
     * Sets or clears only the mask's bits and keeps the others, so setFlag(16, true) followed by
     * setFlag(16, false) restores the earlier flags.
     */
    public final void setFlag(int mask, boolean value) {
        if (value) {
            notification.flags |= mask;
        } else {
            notification.flags &= ~mask;
        }
    }

    public final void setLargeIcon(Bitmap icon) {
        largeIcon = icon;
    }

    public final Notification build() {
        Notification n = notification;
        // The channel id is passed only from API 26 (O) on, the first version with the constructor
        // that takes it.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setWhen(n.when).setShowWhen(showWhen).setSmallIcon(n.icon).setTicker(n.tickerText)
                .setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent)
                .setDeleteIntent(n.deleteIntent).setVibrate(n.vibrate).setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
                .setDefaults(n.defaults).setColor(color).setPriority(priority).setVisibility(visibility)
                .setNumber(number).setLocalOnly(localOnly).setLargeIcon(largeIcon);
        // Sound is added only when present, together with the audio attributes read from
        // notification.
        if (n.sound != null) {
            builder.setSound(n.sound, n.audioAttributes);
        }
        if (style != null) {
            builder.setStyle(style.toPlatform());
        }
        // For example, if the platform returns flags 0x11 and notification.flags is 0x10, the next
        // step gives 0x11 & ~1 | 0x10 = 0x10.
        Notification built = builder.build();
        // The platform builder sets FLAG_SHOW_LIGHTS (1) whenever a light duration is nonzero;
        // the flags set on notification decide instead.
        built.flags = built.flags & ~1 | n.flags;
        return built;
    }
}
