/*
 * Closes a MessageProducer when run; ListenerRunnable runs it in a finally block after delivery,
 * so it runs even when delivery throws.
 */
package transport;

public final class MessageCloser implements Runnable {
    private final MessageProducer producer;

    public MessageCloser(MessageProducer producer) {
        this.producer = producer;
    }

    @Override
    public final void run() {
        producer.close();
    }
}
