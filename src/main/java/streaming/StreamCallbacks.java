package streaming;

import framing.FrameHandler;
import rpc.CallStatus;
import streams.StreamEntry;

// Extends FrameHandler so that one delegate receives all six forwarded callbacks.
public interface StreamCallbacks extends FrameHandler {
    void applyStatus(int streamId, CallStatus status);

    void relayStatus(int streamId, CallStatus status);

    StreamEntry entryFor(int streamId);

    void release(int streamId);
}
