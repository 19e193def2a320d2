package transport;

import java.util.ArrayDeque;

// Holds incoming messages and hands them to the listener only as far as they were requested.
public final class Deframer extends SerializingExecutor {
    private final StreamListener listener;
    private final ArrayDeque<Object> pending = new ArrayDeque<>();
    private int requested;
    private boolean closed;

    public Deframer(StreamListener listener) {
        this.listener = listener;
    }

    public final void request(int count) {
        requested += count;
        deliver();
    }

    public final void deframe(Object message) {
        if (!closed) {
            pending.add(message);
            deliver();
        }
    }

    // Drops what is still pending; nothing more is delivered.
    public final void close() {
        closed = true;
        pending.clear();
    }

    private void deliver() {
        while (requested > 0 && !pending.isEmpty()) {
            requested--;
            listener.onMessage(pending.poll());
        }
    }
}
