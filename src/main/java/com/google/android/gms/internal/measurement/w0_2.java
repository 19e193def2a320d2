package com.google.android.gms.internal.measurement;

/**
 * Registers the wrapper through the client's service when run (variant 2 is the only one here).
 */
public final class w0_2 implements Runnable {
    private final l1_2 client;
    private final i1_2 wrapper;

    public w0_2(l1_2 client, i1_2 wrapper, int kind) {
        this.client = client;
        this.wrapper = wrapper;
    }

    @Override
    public final void run() {
        client.i.registerOnMeasurementEventListener(wrapper);
    }
}
