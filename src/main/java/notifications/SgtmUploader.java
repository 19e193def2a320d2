/*
 * Wraps a measurement service so callers can assert they run on its worker thread.
 */
package notifications;

public final class SgtmUploader {
    public final MeasurementService host;

    public SgtmUploader(MeasurementService host) {
        this.host = host;
    }

    public final void checkWorkerThread() {
        host.getServiceClient().assertOnWorkerThread();
    }
}
