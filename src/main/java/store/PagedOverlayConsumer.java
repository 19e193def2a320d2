package store;

import android.database.Cursor;

import java.util.HashMap;

import notifications.MultiStoreHandler;
import util.BackgroundQueue;
import util.Consumer;

/**
 * Records the batch id, collection path and document id of each row, so the last row seen is
 * known, then hands the row to the overlay decoder.
 */
public final class PagedOverlayConsumer implements Consumer {
    final MultiStoreHandler handler;
    final int[] lastBatchId;
    final String[] lastCollectionPath;
    final String[] lastDocumentId;
    final BackgroundQueue queue;
    final HashMap overlays;

    public PagedOverlayConsumer(MultiStoreHandler handler, int[] lastBatchId, String[] lastCollectionPath, String[] lastDocumentId, BackgroundQueue queue, HashMap overlays) {
        this.handler = handler;
        this.lastBatchId = lastBatchId;
        this.lastCollectionPath = lastCollectionPath;
        this.lastDocumentId = lastDocumentId;
        this.queue = queue;
        this.overlays = overlays;
    }

    @Override
    public final void accept(Object value) {
        Cursor cursor = (Cursor) value;
        lastBatchId[0] = cursor.getInt(1);
        lastCollectionPath[0] = cursor.getString(2);
        lastDocumentId[0] = cursor.getString(3);
        handler.addOverlayRow(queue, overlays, cursor);
    }
}
