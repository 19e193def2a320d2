package transport;

import notifications.MultiStoreHandler;

// Passes each message of the producer to the stream's deframer.
public final class MessageRunnable implements Runnable {
    private final MultiStoreHandler stream;
    private final MessageProducer producer;

    // Only variant 1 exists.
    public MessageRunnable(MultiStoreHandler stream, int variant, MessageProducer producer) {
        this.stream = stream;
        this.producer = producer;
    }

    @Override
    public final void run() {
        Deframer deframer = (Deframer) stream.primary;
        for (Object message = producer.next(); message != null; message = producer.next()) {
            deframer.deframe(message);
        }
    }
}
