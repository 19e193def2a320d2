package serialize;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import encoding.Encoder;
import encoding.ObjectEncoder;

// What an encoder writes through: bytes, UTF-8 text and nested values.
public final class StreamWriter {
    private final OutputStream output;
    private final Map encoders;
    private final Map valueEncoders;
    private final ObjectEncoder fallback;

    public StreamWriter(OutputStream output, Map encoders, Map valueEncoders, ObjectEncoder fallback) {
        this.output = output;
        this.encoders = encoders;
        this.valueEncoders = valueEncoders;
        this.fallback = fallback;
    }

    public final void write(byte[] bytes) throws IOException {
        output.write(bytes);
    }

    public final void write(String text) throws IOException {
        write(text.getBytes(StandardCharsets.UTF_8));
    }

    // A nested value goes to the encoder for its exact class, else its value encoder, else the
    // fallback. Null writes nothing.
    public final void add(Object value) throws IOException {
        if (value == null) return;
        Encoder encoder = (Encoder) encoders.get(value.getClass());
        if (encoder == null) encoder = (Encoder) valueEncoders.get(value.getClass());
        (encoder != null ? encoder : fallback).encode(value, this);
    }
}
