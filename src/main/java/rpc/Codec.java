package rpc;

// The compression a stream applies to its messages.
public interface Codec {
}
