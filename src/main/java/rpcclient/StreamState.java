/*
 * Holds a stream's headers and path, which writeHeaders sets together.
 */
package rpcclient;

import rpc.Headers;

public final class StreamState {
    /**
     * Writers synchronize on this object so headers and path change as a pair.
     */
    public final Object lock = new Object();
    public Headers headers;
    public String path;

    // Callers hold state.lock.
    public static void writeHeaders(StreamState state, Headers headers, String path) {
        state.headers = headers;
        state.path = path;
    }
}
