package com.google.android.gms.internal.ads;

/**
 * Success and failure callbacks of a pending result.
 */
public interface zy0 {
    void h(Object result);

    void p(Throwable e);
}
