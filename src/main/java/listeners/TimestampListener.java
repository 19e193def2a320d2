package listeners;

import java.util.concurrent.atomic.AtomicLong;

import notifications.MultiStoreHandler;
import tasks.Task;

/**
 * On failure stores the time into the handler's last-logged AtomicLong (its tertiary).
 */
public final class TimestampListener implements Task.FailureListener {
    private final MultiStoreHandler handler;
    private final long time;

    public TimestampListener(MultiStoreHandler handler, long time) {
        this.handler = handler;
        this.time = time;
    }

    @Override
    public final void onFailure(Exception e) {
        ((AtomicLong) handler.tertiary).set(time);
    }
}
