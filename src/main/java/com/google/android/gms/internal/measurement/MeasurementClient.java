package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Measurement client: tag, the log tag; listeners, the (listener, wrapper) pairs; service, null
 * until loaded; post runs work on the client's own thread.
 */
public final class MeasurementClient {
    public final String tag;
    public final ArrayList listeners = new ArrayList();
    public Service service;
    private final Executor executor;

    public interface Service {
        void registerOnMeasurementEventListener(EventListenerWrapper listener);
    }

    public MeasurementClient(String tag, Service service, Executor executor) {
        this.tag = tag;
        this.service = service;
        this.executor = executor;
    }

    public final void post(Runnable task) {
        executor.execute(task);
    }
}
