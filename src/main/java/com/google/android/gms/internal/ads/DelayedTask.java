package com.google.android.gms.internal.ads;

import java.util.concurrent.Future;

/**
 * Handle of a delayed task.
 */
public final class DelayedTask {
    public final Future future;

    public DelayedTask(Future future) {
        this.future = future;
    }

    // Cancels the task if it has not started.
    public final void cancel() {
        future.cancel(false);
    }
}
