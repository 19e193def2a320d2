package com.google.firebase.messaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Future;

import tasks.Task;

/**
 * Downloads the notification image. E is the running download, F the task it completes.
 */
public final class q_2 implements Closeable {
    public final URL url;
    public Future E;
    public Task F;
    // The download's connection, which close() shuts so that a stalled read ends.
    private volatile URLConnection connection;

    public q_2(URL url) {
        this.url = url;
    }

    public final Bitmap download() throws IOException {
        connection = url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Failed to decode image from " + url);
            }
            return bitmap;
        }
    }

    /**
     * Stops a running download. An interrupt does not end a blocked socket read, so the
     * connection is shut as well.
     */
    @Override
    public final void close() {
        if (E != null) {
            E.cancel(true);
        }
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
    }
}
