package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Measurement client: a, the log tag; e, the (listener, wrapper) pairs; i, the service, null until
 * loaded; b posts work to the client's own thread.
 */
public final class l1_2 {
    public final String a;
    public final ArrayList e = new ArrayList();
    public Service i;
    private final Executor executor;

    public interface Service {
        void registerOnMeasurementEventListener(i1_2 listener);
    }

    public l1_2(String a, Service i, Executor executor) {
        this.a = a;
        this.i = i;
        this.executor = executor;
    }

    public final void b(Runnable task) {
        executor.execute(task);
    }
}
