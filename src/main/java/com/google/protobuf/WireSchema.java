package com.google.protobuf;

import java.io.IOException;

/**
 * Schema of a message type: writes the message's fields through the given field writer.
 */
public interface WireSchema {
    void writeTo(BaseMessage message, Object writer) throws IOException;
}
