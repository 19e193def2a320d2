package com.google.android.gms.common.api;

/**
 * A failure carrying an API status code.
 */
public final class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
        this.statusCode = statusCode;
    }

    public final int getStatusCode() {
        return statusCode;
    }
}
