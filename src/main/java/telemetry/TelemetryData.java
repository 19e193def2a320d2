/*
 * Groups MethodInvocation records under one integer version; the list is kept as passed, not
 * copied.
 */
package telemetry;

import java.util.List;

public final class TelemetryData {
    public final int version;
    public final List<MethodInvocation> invocations;

    public TelemetryData(int version, List<MethodInvocation> invocations) {
        this.version = version;
        this.invocations = invocations;
    }
}
