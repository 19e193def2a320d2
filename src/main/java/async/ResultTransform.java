/*
 * Maps a completed asynchronous result to some other value.
 */
package async;

public interface ResultTransform {
    Object transform(AsyncResult result);
}
