package store;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Brings the indexes up to date in passes, run by the backfill scheduler.
 */
public final class IndexBackfiller {
    // Milliseconds from start() to the pass.
    public static long backfillDelay = 15000;

    public final AtomicInteger passes = new AtomicInteger();

    public final void backfill() {
        passes.incrementAndGet();
    }
}
