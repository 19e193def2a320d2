package encoding;

// An encoder for a whole object, registered by its exact class or used as the fallback.
public interface ObjectEncoder extends Encoder {
}
