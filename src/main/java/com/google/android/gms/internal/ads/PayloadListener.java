/*
 * Adds payload delivery to ErrorListener, so a single listener receives both payloads and
 * failures.
 */
package com.google.android.gms.internal.ads;

import payload.Payload;

public interface PayloadListener extends ErrorListener {
    void onPayload(Payload payload);
}
