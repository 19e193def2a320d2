package encoding;

import java.io.IOException;

import serialize.StreamWriter;

// Writes one value as bytes through the writer.
public interface Encoder {
    void encode(Object value, StreamWriter writer) throws IOException;
}
