package com.google.android.gms.internal.ads;

import payload.Payload;

public interface s70 extends lj1 {
    void k1(Payload payload);
}
