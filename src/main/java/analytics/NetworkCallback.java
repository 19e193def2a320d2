/*
 * Callback given a named network call's status, error, response body and headers.
 */
package analytics;

import java.util.Map;

public interface NetworkCallback {
    void onNetworkResult(String name, int status, Throwable error, byte[] body, Map headers);
}
