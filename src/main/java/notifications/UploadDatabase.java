/*
 * An in-memory upload queue whose ids come from a counter starting at 1. Every method synchronizes
 * on the database, so the map and the counter change under one lock.
 */
package notifications;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The upload queue, by id in queueing order.
 */
public final class UploadDatabase {
    public final Map<Long, QueuedUpload> uploads = new LinkedHashMap<>();
    private long nextId = 1;

    public final synchronized QueuedUpload queueUpload(String appId) {
        QueuedUpload upload = new QueuedUpload(nextId++, appId);
        uploads.put(upload.id, upload);
        return upload;
    }

    public final synchronized void deleteQueuedUpload(long id) {
        uploads.remove(id);
    }

    public final synchronized boolean hasQueuedUploads(String appId) {
        for (QueuedUpload upload : uploads.values()) {
            if (upload.appId.equals(appId)) {
                return true;
            }
        }
        return false;
    }

    public final synchronized void incrementRetryCount(long id) {
        // An id that is not in the queue makes get return null, and this line then throws
        // NullPointerException.
        uploads.get(id).retryCount++;
    }
}
