/*
 * An immutable pair of a row id and a timestamp.
 */
package notifications;

public final class UploadRow {
    public final long rowId;
    public final long timestamp;

    public UploadRow(long rowId, long timestamp) {
        this.rowId = rowId;
        this.timestamp = timestamp;
    }
}
