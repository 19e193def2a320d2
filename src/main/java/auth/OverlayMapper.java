package auth;

import android.database.Cursor;

import notifications.MultiStoreHandler;
import util.Function;

/**
 * Maps a row of (overlay_mutation, largest_batch_id) to its overlay.
 */
public final class OverlayMapper implements Function {
    final MultiStoreHandler handler;

    // The variant argument is always 4.
    public OverlayMapper(int variant, MultiStoreHandler handler) {
        this.handler = handler;
    }

    @Override
    public final Object apply(Object value) {
        Cursor cursor = (Cursor) value;
        return handler.parseOverlay(cursor.getInt(1), cursor.getBlob(0));
    }
}
