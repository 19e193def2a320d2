package tracing;

public final class Traces {
    public static final Traces INSTANCE = new Traces();

    // No tracer is installed, so a trace opens and closes without recording anything.
    public static void start() {
    }
}
