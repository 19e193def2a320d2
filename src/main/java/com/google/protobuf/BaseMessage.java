package com.google.protobuf;

/**
 * Base of the messages: toByteArray() gives the message's encoded bytes.
 */
public abstract class BaseMessage {
    public abstract byte[] toByteArray();
}
