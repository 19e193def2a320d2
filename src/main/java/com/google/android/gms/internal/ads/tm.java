package com.google.android.gms.internal.ads;

import java.util.concurrent.Future;

/**
 * Handle of a delayed task.
 */
public final class tm {
    public final Future future;

    public tm(Future future) {
        this.future = future;
    }

    // Cancels the task if it has not started.
    public final void h() {
        future.cancel(false);
    }
}
