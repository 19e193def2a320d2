package com.google.android.gms.common.api;

/**
 * Client settings; b is the default.
 */
public final class e_2 {
    public static final e_2 b = new e_2();
}
