package tasks;

import async.AsyncResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A result that completes once, with a value or an exception. Waiters are woken and failure
 * listeners are called when it completes.
 */
public final class Task implements AsyncResult {

    /**
     * Called with the exception of a failed task.
     */
    public interface FailureListener {
        void onFailure(Exception e);
    }

    public boolean complete;
    public boolean canceled;
    public Object result;
    public Exception exception;
    private final List<FailureListener> failureListeners = new ArrayList<>();

    public final void setResult(Object value) {
        finish(value, null, false);
    }

    public final void setException(Exception e) {
        finish(null, e, false);
    }

    public final void cancel() {
        finish(null, null, true);
    }

    private void finish(Object value, Exception e, boolean cancel) {
        List<FailureListener> listeners;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = e;
            canceled = cancel;
            notifyAll();
            listeners = new ArrayList<>(failureListeners);
            failureListeners.clear();
        }
        if (e != null) {
            for (FailureListener listener : listeners) {
                listener.onFailure(e);
            }
        }
    }

    /**
     * A listener added after a failure is called at once.
     */
    public final Task addOnFailureListener(FailureListener listener) {
        Exception failure;
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
            failure = exception;
        }
        if (failure != null) {
            listener.onFailure(failure);
        }
        return this;
    }

    /**
     * Waits at most timeout for completion. Returns false when the time ran out.
     */
    public final synchronized boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (!complete) {
            long left = deadline - System.nanoTime();
            if (left <= 0) {
                return false;
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return true;
    }

    @Override
    public final synchronized boolean isSuccessful() {
        return complete && !canceled && exception == null;
    }

    @Override
    public final synchronized boolean isCanceled() {
        return canceled;
    }

    @Override
    public final synchronized Exception getException() {
        return exception;
    }
}
