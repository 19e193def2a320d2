// Stand-in for the client of the remote measurement service: tasks posted to it run at once and
// are kept as delivered.
package notifications;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of the measurement service. Its worker is the thread that created it; the remote side
 * is kept locally as the list of delivered tasks.
 */
public final class ServiceClient {
    public final Thread worker = Thread.currentThread();
    public final AppInfo appInfo;
    public final List<ServiceTask> delivered = new ArrayList<>();

    public ServiceClient(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public final void assertOnWorkerThread() {
        if (Thread.currentThread() != worker) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public final void assertInitialized() {
        if (appInfo == null) {
            throw new IllegalStateException("Service client not initialized");
        }
    }

    public final AppInfo getAppInfo(boolean full) {
        return appInfo;
    }

    // Callers are on the worker already, so the task runs at once.
    public final void post(Runnable task) {
        task.run();
    }
}
