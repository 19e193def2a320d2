/*
 * A callback that receives an upload's url, status, error, response bytes and headers.
 */
package notifications;

import java.util.Map;

public interface UploadCallback {
    void onUploadComplete(String url, int status, Throwable error, byte[] response, Map headers);
}
