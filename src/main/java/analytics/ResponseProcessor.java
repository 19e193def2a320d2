/*
 * Handles a named response from its status, error, body and headers.
 */
package analytics;

import java.util.Map;

public interface ResponseProcessor {
    void process(String name, int status, Throwable error, byte[] body, Map headers);
}
