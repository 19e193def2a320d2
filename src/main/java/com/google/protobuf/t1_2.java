package com.google.protobuf;

import java.io.IOException;

/**
 * Schema of a message type: writes the message's fields through the given field writer.
 */
public interface t1_2 {
    void h(b_2 message, Object writer) throws IOException;
}
