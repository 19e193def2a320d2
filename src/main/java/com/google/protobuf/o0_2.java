package com.google.protobuf;

import java.io.IOException;

/**
 * Bytes that do not parse as the expected message.
 */
public class o0_2 extends IOException {
    public o0_2(String message) {
        super(message);
    }
}
