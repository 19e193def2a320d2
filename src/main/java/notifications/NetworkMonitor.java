/*
 * Reports connectivity from the active network of the system ConnectivityManager.
 */
package notifications;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkMonitor {
    private final ConnectivityManager connectivity;

    public NetworkMonitor(Context context) {
        this.connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public final boolean isConnected() {
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that case counts as
        // disconnected.
        return info != null && info.isConnected();
    }
}
