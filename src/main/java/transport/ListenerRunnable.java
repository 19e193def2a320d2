package transport;

import notifications.MultiStoreHandler;

// Delivers the messages, then closes the producer even if delivery failed.
public final class ListenerRunnable implements Runnable {
    private final MessageRunnable messages;
    private final MessageCloser closer;

    public ListenerRunnable(MultiStoreHandler stream, MessageRunnable messages, MessageCloser closer) {
        this.messages = messages;
        this.closer = closer;
    }

    @Override
    public final void run() {
        try {
            messages.run();
        } finally {
            closer.run();
        }
    }
}
