package serialization;

import java.io.IOException;

// Writes a value as text to the encoder's output; nested values may go through encoder.add.
public interface ObjectHandler {
    void write(Object value, StreamEncoder encoder, boolean options) throws IOException;
}
