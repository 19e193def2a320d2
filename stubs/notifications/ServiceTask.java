// Stand-in for a call to the remote measurement service: running it records the status update
// as delivered to the service client.
package notifications;

/**
 * Sends a row's new upload status to the service. Only variant 5 (status update) exists here.
 */
public final class ServiceTask implements Runnable {
    public final ServiceClient client;
    public final AppInfo appInfo;
    public final StatusUpdate update;

    public ServiceTask(ServiceClient client, AppInfo appInfo, StatusUpdate update, int kind) {
        this.client = client;
        this.appInfo = appInfo;
        this.update = update;
    }

    @Override
    public final void run() {
        client.delivered.add(this);
    }
}
