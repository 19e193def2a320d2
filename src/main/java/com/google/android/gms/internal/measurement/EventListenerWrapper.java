package com.google.android.gms.internal.measurement;

import events.EventListener;

/**
 * The wrapper registered with the service for one listener.
 */
public final class EventListenerWrapper {
    public final EventListener listener;

    public EventListenerWrapper(EventListener listener) {
        this.listener = listener;
    }
}
