/*
 * Mutable holder with public fields for a stream's message limit, closed flag, framer and codec.
 */
package transport;

import rpc.Codec;

public final class StreamState {
    public int messageLimit;
    public boolean closed;
    public FramedStream framer;
    public Codec codec;

    public final void applyCodec(Codec codec) {
        this.codec = codec;
    }
}
