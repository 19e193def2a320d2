package com.google.protobuf;

/**
 * Value of a bytes field.
 */
public class l_2 {
    final byte[] bytes;

    public l_2(byte[] bytes) {
        this.bytes = bytes;
    }
}
