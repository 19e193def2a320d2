package com.google.android.gms.common.api;

/**
 * Client settings, with the default ones in DEFAULT.
 */
public final class ApiSettings {
    public static final ApiSettings DEFAULT = new ApiSettings();
}
