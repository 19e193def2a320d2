/*
 * Tests check how MultiStoreHandler turns an upload's HTTP status and error into an UploadStatus
 * or queue changes, how usage telemetry behaves after a failure, and what StoreAdapter relays for
 * listeners, logs, timings and network results. The sgtm and queued helpers each build a handler,
 * report one completion, and then return or check its effect on the shared service, manager and
 * database.
 */
package notifications;

import static notifications.UploadStatus.*;
import static org.junit.Assert.*;

import analytics.*;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import appid.store.StoreAdapter;
import com.google.android.gms.internal.measurement.MeasurementClient;
import events.EventListener;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;
import metrics.MetricsHost;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import telemetryimpl.TelemetryClientImpl;

@RunWith(RobolectricTestRunner.class)
public class UploadAndLoggingTest {
    Context ctx = RuntimeEnvironment.getApplication();
    MeasurementService ms = new MeasurementService(new AppInfo("app"));
    UploadManager m = new UploadManager(ctx);
    UploadDatabase db = m.database;

    /**
     * Reports one completion for row 9 at time 77 through the sgtm uploader; the handler stores
     * the resulting status in r.
     */
    Object sgtm(int status, Throwable e) {
        var r = new AtomicReference();
        new MultiStoreHandler(new SgtmUploader(ms), r, new UploadRow(9, 77), 1).onUploadComplete("u", status, e, null, null);
        return r.get();
    }

    QueuedUpload q() {
        return db.queueUpload("app");
    }

    /**
     * Marks an upload as in progress with one pending task, so the assertion shows that completion
     * clears both whatever the status; the response body is 40 bytes.
     */
    void queued(QueuedUpload u, int status) {
        m.uploading = true;
        m.pending.add(() -> {});
        new MultiStoreHandler(m, "app", u, 3).onUploadComplete("u", status, null, "ab".repeat(20).getBytes(), null);
        assertTrue(!m.uploading && m.pending.isEmpty());
    }

    @Test
    public void uploadCompletion() {
        assertEquals(SUCCESS, sgtm(204, null));
        var u = ms.getServiceClient().delivered.get(0).update;
        // A 204 also posts a status update to the service with code 1 for that row and time.
        assertEquals(List.of(1, 9L, 77L), List.of(u.code, u.rowId, u.timestamp));
        new MultiStoreHandler(m, "app", List.of(q(), q()), 2).onUploadComplete("u", 200, null, null, null);
        assertTrue(db.uploads.isEmpty());
    }

    @Test
    public void statusClassification() {
        assertEquals(List.of(SUCCESS, FAILURE, BACKOFF), List.of(sgtm(304, null), sgtm(304, new Exception()), sgtm(503, null)));
    }

    @Test
    public void queueBranches() {
        Flags.uploadQueueDrain.value = true;
        var a = q();
        var b = q();
        queued(a, 200);
        // With draining on, a 200 deletes only its own row and asks for an immediate upload
        // instead of scheduling one.
        assertTrue(m.scheduledUploads == 0 && db.uploads.keySet().equals(Set.of(b.id)));
        assertEquals(List.of("app"), m.immediateUploads);
        queued(b, 204);
        var kept = q();
        Shadows.shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        queued(q(), 200);
        Flags.uploadQueueDrain.value = false;
        queued(q(), 200);
        assertEquals(Set.of(kept.id), db.uploads.keySet());
        queued(kept, 304);
        // A 304 leaves kept queued with retryCount 1; four schedules have piled up over the
        // completions after the first, which left the count at zero.
        assertEquals(List.of(1, 4), List.of(kept.retryCount, m.scheduledUploads));
        // The log ends with the status and the body cut to its first 32 characters.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("304, " + "ab".repeat(16))));
    }

    @Test
    public void usageTelemetry() {
        var h = new MultiStoreHandler(ctx, ms);
        var c = (TelemetryClientImpl) h.secondary;
        h.logUsageEvent(13, 7, 10, 20);
        var i = c.sent.get(0).invocations.get(0);
        assertEquals(List.of(36301, 13, 7), List.of(i.methodKey, i.status, i.detail));
        c.failure = new Exception();
        h.logUsageEvent(0, 0, 0, 0);
        h.logUsageEvent(0, 0, 0, 0);
        SystemClock.sleep(1860000);
        h.logUsageEvent(0, 0, 0, 0);
        // Robolectric's SystemClock.sleep advances the clock, so four calls give three sends: the
        // first, the first one after the failure, and the one after the 1860000 ms wait; the
        // second call during the failure is not sent.
        assertEquals(3, c.sent.size());
    }

    @Test
    public void eventListeners() {
        List done = new ArrayList(), posted = new ArrayList();
        MeasurementClient s = new MeasurementClient("M", done::add, posted::add);
        var a = new StoreAdapter(0, s);
        var x = new EventListener() {};
        a.registerEventListener(x);
        a.registerEventListener(x);
        s.service = w -> { throw new IllegalStateException(); };
        a.registerEventListener(new EventListener() {});
        s.service = null;
        a.registerEventListener(new EventListener() {});
        // Of the four registrations, one reaches the service at once and two are posted; running
        // those posted tasks after a service is set delivers both, making three.
        assertEquals(List.of(1, 2), List.of(done.size(), posted.size()));
        s.service = done::add;
        posted.forEach(r -> ((Runnable) r).run());
        assertEquals(3, done.size());
    }

    @Test
    public void levelledLog() {
        var a = new StoreAdapter(0, new ServiceHolder(new ServiceRuntime(new LogChannels("L"))));
        for (String c : "1000 2111 2200 2301 3411 4000 5010 5000 5001".split(" ")) {
            // Each code gives level, argument count and two flags; for example "2111" logs at
            // level 2 with one argument and both flags set, which the expected text shows as type
            // 3, tag "L-flagged", message "m: 1".
            a.log(c.charAt(0) - '0', "m", List.of(1, 2, 3, 4).subList(0, c.charAt(1) - '0'), c.charAt(2) == '1', c.charAt(3) == '1');
        }
        String b = ShadowLog.getLogs().stream().filter(l -> l.tag.startsWith("L")).map(l -> l.type + l.tag + " " + l.msg + "|").reduce("", String::concat);
        assertEquals("2L m|3L-flagged m: 1|3L-unflagged m: 1, 2|3L m: 1, 2, 3|4L m|5L m|6L-flagged m|6L-unflagged m|6L m|", b);
    }

    @Test
    public void timing() {
        var host = new MetricsHost();
        var a = new StoreAdapter(0, host);
        a.onTimed(3, System.currentTimeMillis() - 500);
        a.onTimedFailure(4, "slow", 0);
        var r = host.recorder.records;
        long t = (long) r.get(0)[1];
        assertEquals(List.of(3, 4, "slow", true), List.of(r.get(0)[0], r.get(1)[0], r.get(1)[2], t >= 500 && t < 9000));
    }

    @Test
    public void networkRelay() {
        List got = new ArrayList();
        var e = new Exception();
        byte[] b = {};
        new StoreAdapter(0, (ResponseProcessor) (n, s, x, y, h) -> got.addAll(List.of(n, s, x, y, h))).onNetworkResult("n", 5, e, b, Map.of());
        // All five arguments reach the processor unchanged and in order.
        assertEquals(List.of("n", 5, e, b, Map.of()), got);
    }
}
