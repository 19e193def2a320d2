package com.google.android.gms.internal.ads;

import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import async.AsyncResult;
import tasks.Task;

/**
 * Static helpers for tasks.
 */
public final class Tasks {

    /**
     * A task that has already failed with the exception.
     */
    public static AsyncResult forException(Exception e) {
        Task task = new Task();
        task.setException(e);
        return task;
    }

    public static Object checkNotNull(Object value) {
        return Objects.requireNonNull(value);
    }

    /**
     * Waits at most timeout for the task and returns its result. A failure arrives wrapped in
     * ExecutionException.
     */
    public static Object await(Task task, long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
        if (!task.await(timeout, unit)) {
            throw new TimeoutException("Timed out waiting for Task");
        }
        if (task.isSuccessful()) {
            return task.result;
        }
        if (task.isCanceled()) {
            throw new CancellationException("Task is already canceled");
        }
        throw new ExecutionException(task.getException());
    }
}
