/*
 * One queued upload: a fixed id and app id, plus a mutable retry count.
 */
package notifications;

public final class QueuedUpload {
    public final long id;
    public final String appId;
    public int retryCount;

    public QueuedUpload(long id, String appId) {
        this.id = id;
        this.appId = appId;
    }
}
