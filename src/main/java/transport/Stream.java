/*
 * Declares the stream operations callers use: a retry limit, a codec, scheduled work, flushing and
 * closing.
 */
package transport;

import rpc.Codec;

public interface Stream {
    void setRetryCount(int limit);

    void registerDocument(Codec codec);

    void scheduleTask(int count);

    void scheduleWork(MessageProducer producer);

    void flushPending();

    void close();
}
