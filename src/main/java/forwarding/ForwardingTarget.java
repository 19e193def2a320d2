package forwarding;

import streaming.StreamCallbacks;

public interface ForwardingTarget {
    // The current receiver of the callbacks; it may change between calls.
    StreamCallbacks delegate();
}
