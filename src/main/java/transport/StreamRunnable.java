/*
 * Wraps a flush or close of a handler's framer as a Runnable; run reads the handler's secondary
 * field at run time and needs it to hold a FramedStream.
 */
package transport;

import notifications.MultiStoreHandler;

// Variant 0 flushes the stream's framer, variant 1 closes it.
public final class StreamRunnable implements Runnable {
    private final MultiStoreHandler stream;
    private final int variant;

    public StreamRunnable(MultiStoreHandler stream, int variant) {
        this.stream = stream;
        this.variant = variant;
    }

    @Override
    public final void run() {
        FramedStream framer = (FramedStream) stream.secondary;
        // Any nonzero variant closes, not only 1.
        if (variant == 0) {
            framer.flush();
        } else {
            framer.close();
        }
    }
}
