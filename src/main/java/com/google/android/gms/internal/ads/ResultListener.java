package com.google.android.gms.internal.ads;

/**
 * Success and failure callbacks of a pending result.
 */
public interface ResultListener {
    void onSuccess(Object result);

    void onFailure(Throwable e);
}
