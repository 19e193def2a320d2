package async;

/**
 * The outcome of an asynchronous call, read once it has completed.
 */
public interface AsyncResult {
    boolean isSuccessful();

    boolean isCanceled();

    Exception getException();
}
