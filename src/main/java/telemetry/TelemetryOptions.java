/*
 * Holds one api string, stored as given with no checks.
 */
package telemetry;

public final class TelemetryOptions {
    public final String api;

    public TelemetryOptions(String api) {
        this.api = api;
    }
}
