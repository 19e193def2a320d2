package actions;

import notifications.MultiStoreHandler;
import transport.Deframer;

// Asks the stream's deframer for count more messages.
public final class RequestAction implements Runnable {
    private final MultiStoreHandler stream;
    private final int count;

    // Only variant 7 exists.
    public RequestAction(MultiStoreHandler stream, int count, int variant) {
        this.stream = stream;
        this.count = count;
    }

    @Override
    public final void run() {
        ((Deframer) stream.primary).request(count);
    }
}
