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
 * Downloads the notification image. future is the running download, task the task it completes.
 */
public final class ImageDownload implements Closeable {
    public final URL url;
    public Future future;
    public Task task;
    // The download's connection, which close() shuts so that a stalled read ends.
    private volatile URLConnection connection;

    public ImageDownload(URL url) {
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
        if (future != null) {
            future.cancel(true);
        }
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
    }
}
