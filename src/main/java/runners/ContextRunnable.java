package runners;

import notifications.MultiStoreHandler;
import transport.StreamRunnable;

// Runs one action of a stream handler.
public final class ContextRunnable implements Runnable {
    private final Runnable action;

    public ContextRunnable(MultiStoreHandler owner, Runnable action) {
        this.action = action;
    }

    // The marker only tags the task. It flushes the owner's framer, or closes it when closing is true.
    public ContextRunnable(MultiStoreHandler owner, Object marker, boolean closing) {
        this(owner, new StreamRunnable(owner, closing ? 1 : 0));
    }

    @Override
    public final void run() {
        action.run();
    }
}
