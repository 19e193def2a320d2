/*
 * When run with variant 15, casts the handler's tertiary member to IndexBackfiller and runs one
 * backfill pass; any other variant does nothing.
 */
package androidx.activity;

import notifications.MultiStoreHandler;
import store.IndexBackfiller;

public final class BackfillRunnable implements Runnable {
    public final int variant;
    public final MultiStoreHandler handler;

    public BackfillRunnable(int variant, MultiStoreHandler handler) {
        this.variant = variant;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Variant 15: a pass of the backfill scheduler's backfiller (its tertiary).
        if (variant == 15) {
            ((IndexBackfiller) handler.tertiary).backfill();
        }
    }
}
