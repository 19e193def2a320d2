/*
 * Exercises the many roles StoreAdapter takes, depending on the constructor used: building a
 * component graph, mapping app set ID failures, forwarding payload callbacks, holding runnables, a
 * shared-preferences store, a toggle switch, and consent helpers. Each test builds an adapter with
 * the argument that selects its role and checks only its observable effects. Robolectric supplies
 * the Application and SharedPreferences.
 */
package appid.store;

import static org.junit.Assert.*;

import analytics.ConsentState;
import analytics.StateHolder;
import appset.AppSetIdClient;
import async.AsyncResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.internal.ads.ErrorRecord;
import com.google.android.gms.internal.ads.PayloadListener;
import consent.ConsentDialog;
import injection.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import payload.Payload;
import tasks.Task;
import wiring.GraphReference;

@RunWith(RobolectricTestRunner.class)
public class SmallRolesTest {

    @Test
    public void graph() {
        var app = RuntimeEnvironment.getApplication();
        var g = new StoreAdapter(0, app).buildGraph();
        // Every provider gives the same instance on repeated get.
        for (ValueSource p : new ValueSource[] {g.baseProvider, g.defaultProvider, g.adapterProvider, g.constantProvider, g.rootProvider}) {
            assertSame(p.get(), p.get());
        }
        // The base value is the constructor's arguments, the application then 0, as a list.
        assertEquals(List.of(app, 0), g.baseProvider.get());
        List root = (List) g.rootProvider.get();
        assertSame(g.baseProvider.get(), root.get(0));
        // The third root entry binds DEFAULT to a GraphReference that points back at the graph
        // that built it.
        BoundValue bound = (BoundValue) root.get(2);
        assertSame(g.adapterProvider.get(), bound);
        assertSame(g, ((GraphReference) bound.store).graph);
        assertSame(BindingKeys.DEFAULT, bound.key);
        // A null application makes buildGraph throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new StoreAdapter(0, null).buildGraph());
    }

    static AsyncResult result(boolean ok, boolean canceled, int code) {
        return new AsyncResult() {
            public boolean isSuccessful() { return ok; }
            public boolean isCanceled() { return canceled; }
            public Exception getException() { return new ApiException(code); }
        };
    }

    static String failure(StoreAdapter a, int code) {
        return ((AsyncResult) a.transform(result(false, false, code))).getException().getMessage();
    }

    @Test
    public void transformStatusCodes() {
        var fallback = new Task();
        var a = new StoreAdapter(0, new AppSetIdClient(() -> fallback));
        // Failures with status 43001, 43002, 43003 or 17 are replaced by the task from the
        // client's supplier.
        for (int code : new int[] {43001, 43002, 43003, 17}) {
            assertSame(fallback, a.transform(result(false, false, code)));
        }
        // Codes 43000 and 15 instead produce a new failed result carrying a readable message.
        assertEquals("Failed to get app set ID due to an internal error. Please try again later.", failure(a, 43000));
        assertEquals("The operation to get app set ID timed out. Please try again later.", failure(a, 15));
        // Any other status, or a result that succeeded or was canceled, is returned unchanged,
        // even with code 17.
        for (AsyncResult same : new AsyncResult[] {result(false, false, 8), result(true, false, 17), result(false, true, 17)}) {
            assertSame(same, a.transform(same));
        }
    }

    @Test
    public void payloadCallbacks() {
        var seen = new ArrayList<>();
        var a = new StoreAdapter(0, new PayloadListener() {
            public void onPayload(Payload p) { seen.add(p); }
            // Records whether the listener's monitor is held during onError; the expected true
            // shows the adapter calls it inside synchronized on the listener.
            public void onError(ErrorRecord e) { seen.addAll(List.of(Thread.holdsLock(this), e.message, e.code, e.subCode)); }
        });
        var payload = new Payload();
        a.onSuccess(payload);
        a.onFailure(new Exception("boom"));
        // A plain Exception is reported with its message, code 7 and sub-code 0.
        assertEquals(List.of(payload, true, "boom", 7, 0), seen);
    }

    @Test
    public void runnableList() {
        var a = new StoreAdapter();
        Runnable r = () -> {};
        a.addRunnable(r);
        assertEquals(List.of(r), a.target);
    }

    @Test
    public void appIdPrefsRestore() {
        var c = RuntimeEnvironment.getApplication();
        var prefs = c.getSharedPreferences("com.google.android.gms.appid", 0);
        prefs.edit().putString("k", "v").commit();
        // The first adapter reports empty even though an entry was written before it was created;
        // an entry written after that stays visible to a later adapter, and clearAll empties the
        // store again.
        var a = new StoreAdapter(c);
        assertTrue(a.isEmpty());
        prefs.edit().putString("k", "v").commit();
        assertFalse(new StoreAdapter(c).isEmpty());
        a.clearAll();
        assertTrue(a.isEmpty());
    }

    @Test
    public void toggle() {
        var h = new StateHolder();
        var a = new StoreAdapter(0, h);
        // activate and deactivate switch the holder's toggle on and off.
        a.activate();
        assertTrue(h.toggle.on);
        a.deactivate();
        assertFalse(h.toggle.on);
    }

    @Test
    public void consent() {
        // Only "1" grants and "0" denies; null, longer codes and any other text leave consent
        // UNINITIALIZED.
        assertEquals(ConsentState.GRANTED, StoreAdapter.forConsentCode("1").target);
        assertEquals(ConsentState.DENIED, StoreAdapter.forConsentCode("0").target);
        for (String code : new String[] {null, "10", "x"}) {
            assertEquals(ConsentState.UNINITIALIZED, StoreAdapter.forConsentCode(code).target);
        }
        var form = new AtomicReference<>();
        var dialog = new ConsentDialog();
        // A loaded form is stored into the given AtomicReference.
        new StoreAdapter(0, form).onConsentFormLoadSuccess(dialog);
        assertSame(dialog, form.get());
        var updates = new ArrayList<Boolean>();
        // A successful consent info update calls the updater once with false.
        new StoreAdapter(0, (ConsentUpdater) updates::add).onConsentInfoUpdateSuccess();
        assertEquals(List.of(false), updates);
    }

    @Test
    public void taggedKey() {
        // The two parts are joined as first|T|second, with |* appended.
        assertEquals("a|T|b|*", StoreAdapter.taggedKey("a", "b"));
    }
}
