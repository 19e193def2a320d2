/*
 * Every field is final and set once in the constructor, so a record can be handed to listeners and
 * kept as it is.
 */
package com.google.android.gms.internal.ads;

/**
 * A failure record: message, code and sub-code.
 */
public final class ErrorRecord {
    public final String message;
    public final int code;
    public final int subCode;

    public ErrorRecord(String message, int code, int subCode) {
        this.message = message;
        this.code = code;
        this.subCode = subCode;
    }
}
