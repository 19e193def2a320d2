package transport;

import java.util.ArrayDeque;

// Buffers outgoing messages until a flush hands them to the listener.
public final class FramedStream {
    private final Deframer deframer;
    private final StreamListener listener;
    private final ArrayDeque<Object> buffered = new ArrayDeque<>();
    public boolean closed;

    public FramedStream(Deframer deframer, StreamListener listener) {
        this.deframer = deframer;
        this.listener = listener;
    }

    public final void write(Object message) {
        buffered.add(message);
    }

    public final void flush() {
        while (!buffered.isEmpty()) {
            listener.onMessage(buffered.poll());
        }
    }

    // Sends what is buffered, then closes both directions.
    public final void close() {
        flush();
        closed = true;
        deframer.close();
    }
}
