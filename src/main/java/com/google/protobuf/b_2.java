package com.google.protobuf;

/**
 * Base of the messages: d() gives the message's encoded bytes.
 */
public abstract class b_2 {
    public abstract byte[] d();
}
