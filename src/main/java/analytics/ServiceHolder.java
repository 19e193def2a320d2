/*
 * Holds one ServiceRuntime, fixed when the holder is constructed.
 */
package analytics;

public final class ServiceHolder {
    public final ServiceRuntime runtime;

    public ServiceHolder(ServiceRuntime runtime) {
        this.runtime = runtime;
    }
}
