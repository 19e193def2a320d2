/*
 * An empty interface; implementations take on no required methods.
 */
package telemetry;

public interface TelemetryClient {
}
