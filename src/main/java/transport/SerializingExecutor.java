package transport;

import java.util.ArrayDeque;

/**
 * Runs submitted tasks one at a time, in order. The submitting thread drains the queue; a task
 * submitted while another runs (from inside a task or from another thread) waits its turn.
 */
public class SerializingExecutor {
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private boolean running;

    public final void submit(Runnable task) {
        synchronized (queue) {
            queue.add(task);
            if (running) {
                return;
            }
            running = true;
        }
        Runnable next;
        Throwable failure = null;
        while ((next = next()) != null) {
            try {
                next.run();
            } catch (RuntimeException | Error e) {
                // The tasks still queued run all the same; the first failure is rethrown after them.
                if (failure == null) {
                    failure = e;
                }
            }
        }
        if (failure instanceof Error) {
            throw (Error) failure;
        }
        if (failure != null) {
            throw (RuntimeException) failure;
        }
    }

    private Runnable next() {
        synchronized (queue) {
            Runnable task = queue.poll();
            running = task != null;
            return task;
        }
    }
}
