/*
 * Holds one call record as nine final values, assigned once by the constructor and never changed
 * afterwards; TelemetryData groups a list of them under a version number.
 */
package telemetry;

/**
 * One logged call record.
 */
public final class MethodInvocation {
    public final int methodKey;
    public final int status;
    public final int code;
    public final long start;
    public final long end;
    public final String module;
    public final String entryPoint;
    public final int service;
    public final int detail;

    /**
     * Parameters are stored exactly as given, with no range or null checks.
     */
    public MethodInvocation(int methodKey, int status, int code, long start, long end, String module, String entryPoint, int service, int detail) {
        this.methodKey = methodKey;
        this.status = status;
        this.code = code;
        this.start = start;
        this.end = end;
        this.module = module;
        this.entryPoint = entryPoint;
        this.service = service;
        this.detail = detail;
    }
}
