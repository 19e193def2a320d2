/*
 * An immutable triple of a status code, a row id and a timestamp.
 */
package notifications;

public final class StatusUpdate {
    public final int code;
    public final long rowId;
    public final long timestamp;

    public StatusUpdate(int code, long rowId, long timestamp) {
        this.code = code;
        this.rowId = rowId;
        this.timestamp = timestamp;
    }
}
