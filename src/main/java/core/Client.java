package core;

import tasks.Task;
import util.AsyncQueue;

/**
 * A client whose work runs on its queue.
 */
public final class Client {
    public final AsyncQueue queue;

    public Client(AsyncQueue queue) {
        this.queue = queue;
    }

    // Completes once the work queued before it has run.
    public final Task terminate() {
        Task task = new Task();
        queue.executor.pool.execute(() -> task.setResult(null));
        return task;
    }
}
