package com.google.android.gms.internal.measurement;

/**
 * Registers the wrapper through the client's service when run (variant 2 is the only one here).
 */
public final class RegisterListenerTask implements Runnable {
    private final MeasurementClient client;
    private final EventListenerWrapper wrapper;

    public RegisterListenerTask(MeasurementClient client, EventListenerWrapper wrapper, int variant) {
        this.client = client;
        this.wrapper = wrapper;
    }

    @Override
    public final void run() {
        client.service.registerOnMeasurementEventListener(wrapper);
    }
}
