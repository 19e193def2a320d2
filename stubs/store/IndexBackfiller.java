package store;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the index backfiller: there are no indexes here to bring up to date, so each pass
 * the backfill scheduler runs is only counted.
 */
public final class IndexBackfiller {
    // Milliseconds from start() to the pass.
    public static long backfillDelay = 15000;

    public final AtomicInteger passes = new AtomicInteger();

    public final void backfill() {
        passes.incrementAndGet();
    }
}
