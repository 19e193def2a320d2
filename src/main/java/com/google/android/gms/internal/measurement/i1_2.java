package com.google.android.gms.internal.measurement;

import events.EventListener;

/**
 * The wrapper registered with the service for one listener.
 */
public final class i1_2 {
    public final EventListener listener;

    public i1_2(EventListener listener) {
        this.listener = listener;
    }
}
