// Stand-in for the remote telemetry upload service: keeps the data it was sent and completes its task.
package telemetryimpl;

import android.content.Context;

import com.google.android.gms.common.api.ApiSettings;

import java.util.ArrayList;
import java.util.List;

import tasks.Task;
import telemetry.TelemetryClient;
import telemetry.TelemetryData;
import telemetry.TelemetryOptions;

public final class TelemetryClientImpl implements TelemetryClient {
    public static final String API = "telemetry";
    public final List<TelemetryData> sent = new ArrayList<>();
    // When set, each log fails with it, as an unreachable service would.
    public Exception failure;

    public TelemetryClientImpl(Context context, String api, TelemetryOptions options, ApiSettings settings) {
    }

    public final synchronized Task log(TelemetryData data) {
        sent.add(data);
        Task task = new Task();
        if (failure != null) {
            task.setException(failure);
        } else {
            task.setResult(null);
        }
        return task;
    }
}
