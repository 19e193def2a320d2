package com.google.firebase.messaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Future;

import tasks.Task;

/**
 * Downloads the notification image. E is the running download, F the task it completes.
 */
public final class q_2 implements Closeable {
    public final URL url;
    public Future E;
    public Task F;

    public q_2(URL url) {
        this.url = url;
    }

    public final Bitmap download() throws IOException {
        try (InputStream in = url.openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Failed to decode image from " + url);
            }
            return bitmap;
        }
    }

    /**
     * Stops a running download.
     */
    @Override
    public final void close() {
        if (E != null) {
            E.cancel(true);
        }
    }
}
