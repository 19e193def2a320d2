package transport;

public interface MessageProducer {
    // The next message, or null when there are no more.
    Object next();

    void close();
}
