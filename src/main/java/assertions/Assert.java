package assertions;

public final class Assert {
    // Always throws; the return type lets a caller write "throw Assert.fail(...)".
    public static IllegalStateException fail(String format, Object... args) {
        throw new IllegalStateException("INTERNAL ASSERTION FAILED: " + String.format(format, args));
    }

    public static void hardAssert(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException("INTERNAL ASSERTION FAILED: " + message);
        }
    }
}
