/*
 * Schedules delayed tasks on one ScheduledThreadPoolExecutor with a single core thread, so they
 * run one at a time on that thread.
 */
package util;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.activity.BackfillRunnable;
import com.google.android.gms.internal.ads.DelayedTask;

/**
 * Runs its tasks, in order, on its own thread.
 */
public final class AsyncQueue {

    public static final class TaskExecutor {
        public final ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(1);
    }

    public final TaskExecutor executor = new TaskExecutor();

    public final DelayedTask enqueueAfterDelay(TimerId timerId, long delayMs, BackfillRunnable task) {
        // The delay counts from this call; the returned DelayedTask wraps this task's
        // ScheduledFuture.
        return new DelayedTask(executor.pool.schedule(task, delayMs, TimeUnit.MILLISECONDS));
    }
}
