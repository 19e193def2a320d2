/*
 * Callback that receives a delivered message as a plain Object.
 */
package transport;

public interface StreamListener {
    void onMessage(Object message);
}
