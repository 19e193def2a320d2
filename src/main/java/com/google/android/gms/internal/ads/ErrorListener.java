/*
 * Receives a failure as an ErrorRecord.
 */
package com.google.android.gms.internal.ads;

public interface ErrorListener {
    void onError(ErrorRecord error);
}
