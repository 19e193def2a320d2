package store;

import android.database.Cursor;

import java.util.HashMap;

import notifications.MultiStoreHandler;
import util.BackgroundQueue;
import util.Consumer;

/**
 * Hands each remote document row to the handler's decoder, with no filter.
 */
public final class DocumentRowConsumer implements Consumer {
    final MultiStoreHandler handler;
    final BackgroundQueue queue;
    final HashMap results;

    // The variant argument is always 2: decode rows of SELECT contents, read_time_seconds, read_time_nanos.
    public DocumentRowConsumer(MultiStoreHandler handler, BackgroundQueue queue, HashMap results, int variant) {
        this.handler = handler;
        this.queue = queue;
        this.results = results;
    }

    @Override
    public final void accept(Object cursor) {
        handler.addOverlayRowWithTime(queue, results, (Cursor) cursor, null);
    }
}
