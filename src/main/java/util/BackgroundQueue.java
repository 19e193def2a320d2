/*
 * Submits tasks to one static fixed-size pool shared by all instances, and keeps this instance's
 * futures so drain can wait on them in submission order. drain rethrows the first failure it
 * meets: an unchecked cause as it is, any other cause wrapped in RuntimeException. The list is
 * cleared only when every future completed normally.
 */
package util;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Runs tasks on a shared pool of daemon threads; drain() waits for every task submitted here.
 */
public final class BackgroundQueue implements Executor {
    /**
     * One thread per available processor; daemon threads do not keep the JVM alive.
     */
    static final ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), task -> {
        Thread thread = new Thread(task, "background-queue");
        thread.setDaemon(true);
        return thread;
    });
    final ArrayList<Future<?>> pending = new ArrayList<>();

    @Override
    public final void execute(Runnable task) {
        pending.add(pool.submit(task));
    }

    public final void drain() {
        for (Future<?> task : pending) {
            try {
                task.get();
            }
            catch (ExecutionException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
            }
            catch (InterruptedException e) {
                // Restores the interrupt flag before throwing, so callers can still see it.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        pending.clear();
    }
}
