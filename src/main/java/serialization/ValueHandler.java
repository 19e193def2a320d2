package serialization;

// Gives a single value as text, which the encoder writes as it is.
public interface ValueHandler {
    String toText(Object value, boolean options);
}
