package util;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.internal.ads.tm;

/**
 * Runs its tasks, in order, on its own thread.
 */
public final class AsyncQueue {

    public static final class TaskExecutor {
        public final ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(1);
    }

    public final TaskExecutor executor = new TaskExecutor();

    public final tm enqueueAfterDelay(TimerId timerId, long delayMs, androidx.activity.d_2 task) {
        return new tm(executor.pool.schedule(task, delayMs, TimeUnit.MILLISECONDS));
    }
}
