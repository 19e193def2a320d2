package notifications;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class UploadManager {
    public final UploadDatabase database = new UploadDatabase();
    public final NetworkMonitor networkMonitor;
    public final EventLogger logger = new EventLogger();
    public final Flags config = new Flags();
    public boolean uploading;
    public int scheduledUploads;
    // Apps whose queued uploads were asked to go at once, in order.
    public final List<String> immediateUploads = new ArrayList<>();
    // Work waiting until no upload is in flight.
    public final List<Runnable> pending = new ArrayList<>();

    public UploadManager(Context context) {
        this.networkMonitor = new NetworkMonitor(context);
    }

    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Upload component not created");
        }
    }

    public final EventLogger getLogger() {
        return logger;
    }

    public final Flags getConfig() {
        return config;
    }

    public final void scheduleUpload() {
        scheduledUploads++;
    }

    // Nothing sends here: the app's queued uploads stay queued, and the request to send them now is kept.
    public final void drainQueue(String appId) {
        immediateUploads.add(appId);
    }

    public final void processPending() {
        while (!uploading && !pending.isEmpty()) {
            pending.remove(0).run();
        }
    }

    /**
     * The batch holds QueuedUploads: deleted after 200 or 204 without error, else retried later.
     */
    public final void onBatchUploaded(boolean network, int status, Throwable error, byte[] response, String appId, List batch) {
        boolean ok = (status == 200 || status == 204) && error == null;
        for (Object item : batch) {
            long id = ((QueuedUpload) item).id;
            if (ok) {
                database.deleteQueuedUpload(id);
            } else {
                database.incrementRetryCount(id);
            }
        }
        logger.verbose.logValues(appId, status, "Batch upload finished. appId, status");
        if (!ok) {
            scheduleUpload();
        }
        uploading = false;
        processPending();
    }
}
