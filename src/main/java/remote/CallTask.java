package remote;

import com.google.firebase.messaging.ImageDownload;

import tasks.TaskSource;

/**
 * Runs a call and completes the source's task with its result or failure. Variant 7, the only
 * one, is the notification image download.
 */
public final class CallTask implements Runnable {
    public final ImageDownload target;
    public final int variant;
    public final TaskSource source;

    public CallTask(ImageDownload target, int variant, TaskSource source) {
        this.target = target;
        this.variant = variant;
        this.source = source;
    }

    @Override
    public final void run() {
        try {
            source.task.setResult(target.download());
        }
        catch (Exception e) {
            source.task.setException(e);
        }
    }
}
