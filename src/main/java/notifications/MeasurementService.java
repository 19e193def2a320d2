/*
 * Owns a logger and a service client built from the app info at construction; checkInitialized
 * throws IllegalStateException for a null component.
 */
package notifications;

public final class MeasurementService {
    public final EventLogger logger = new EventLogger();
    private final ServiceClient serviceClient;

    public MeasurementService(AppInfo appInfo) {
        this.serviceClient = new ServiceClient(appInfo);
    }

    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public final ServiceClient getServiceClient() {
        return serviceClient;
    }
}
