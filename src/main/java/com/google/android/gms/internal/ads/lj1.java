package com.google.android.gms.internal.ads;

public interface lj1 {
    void j1(f0_2 error);
}
