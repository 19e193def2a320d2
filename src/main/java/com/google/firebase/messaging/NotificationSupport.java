package com.google.firebase.messaging;

import android.content.res.Resources;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

public final class NotificationSupport {
    // Request codes for pending intents; starting from the uptime keeps them apart from those of
    // an earlier process.
    public static final AtomicInteger requestCodes = new AtomicInteger((int) SystemClock.elapsedRealtime());

    /**
     * Whether the resource can serve as a small icon: it must load as a drawable, and on API 26
     * it must not be an adaptive icon, which that version cannot draw there.
     */
    public static boolean isValidIcon(Resources resources, int id) {
        try {
            Drawable drawable = resources.getDrawable(id, null);
            return !(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && drawable instanceof AdaptiveIconDrawable);
        }
        catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
