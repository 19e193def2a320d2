/*
 * Drives showNotification from a Bundle of message keys and reads back what Robolectric's
 * NotificationManager received. The keyguard is put in restricted input mode before each test so
 * the app counts as not in the foreground; otherwise nothing is posted. The tests cover parsing of
 * each display option, fallbacks for invalid values, channel choice, and image download on the
 * given executor.
 */
package notifications;

import static android.app.Notification.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Bundle;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import params.ParamsHolder;

@RunWith(RobolectricTestRunner.class)
public class ShowNotificationTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    final NotificationManager nm = ctx.getSystemService(NotificationManager.class);
    /**
     * Executor for image downloads; imageDownload swaps in a single-thread one.
     */
    ExecutorService pool = ForkJoinPool.commonPool();

    @Before
    public void lockScreen() {
        // Robolectric lists the app's own process as foreground
        shadowOf(ctx.getSystemService(KeyguardManager.class)).setInRestrictedInputMode(true);
    }

    // undotted keys are gcm.n.*
    boolean show(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) b.putString((kv[i].contains(".") ? "" : "gcm.n.") + kv[i], kv[i + 1]);
        // Returns true when the message was handled here, false when it is left to the app.
        return new MultiStoreHandler(ctx, new ParamsHolder(b), pool).showNotification();
    }

    Notification get(String tag) {
        return shadowOf(nm).getNotification(tag, 0);
    }

    @Test
    public void fullMessage() {
        // The body text comes from the string resource named by body_loc_key, and sound "default"
        // becomes the system notification sound.
        show("title", "Hi", "body_loc_key", "app_name", "icon", "ic_stat", "sound", "default", "link", "x:/a",
                "google.c.a.e", "1", "google.c.a.c_id", "7", "my.k", "v", "color", "#FF0000", "sticky", "true",
                "local_only", "1", "ticker", "tick", "notification_priority", "1", "visibility", "-1",
                "notification_count", "3", "event_time", "1234", "vibrate_timings", "[1,2]",
                "light_settings", "[\"#00FF00\",100,200]", "default_sound", "1", "tag", "t");
        Notification n = get("t");
        Bundle x = n.extras;
        Intent o = shadowOf(n.contentIntent).getSavedIntent();
        Intent d = shadowOf(n.deleteIntent).getSavedIntent().getParcelableExtra("wrapped_intent");
        // Custom keys reach the open intent while gcm.n keys do not. The campaign id goes both
        // into the analytics bundle and onto the delete intent. #FF0000 becomes -65536. flags &
        // 273 is 257: local only (256) and show lights (1) are set, and auto-cancel (16) is clear
        // because sticky is true.
        assertEquals("[Hi, Program, Program, tick, content://settings/system/notification_sound, x:/a, v, null, 7, 7, -65536, 1, -1, 3, 1234, true, 1, [1, 2], -16711936, 100, 200, 257, ic_stat]",
                List.of(x.get(EXTRA_TITLE), x.get(EXTRA_TEXT), x.get(EXTRA_BIG_TEXT), n.tickerText, n.sound, o.getData(),
                o.getStringExtra("my.k"), "" + o.getStringExtra("gcm.n.title"),
                o.getBundleExtra("gcm.n.analytics_data").get("google.c.a.c_id"), d.getStringExtra("google.c.a.c_id"),
                n.color, n.priority, n.visibility, n.number, n.when, x.getBoolean(EXTRA_SHOW_WHEN), n.defaults,
                Arrays.toString(n.vibrate), n.ledARGB, n.ledOnMS, n.ledOffMS, n.flags & 273,
                ctx.getResources().getResourceEntryName(n.icon)).toString());
    }

    @Test
    public void noUiOrForeground() {
        // noui is handled without posting anything, and with the app in the foreground show
        // returns false.
        assertTrue(show("noui", "1"));
        var lock = shadowOf(ctx.getSystemService(KeyguardManager.class));
        lock.setInRestrictedInputMode(false);
        assertFalse(show());
        lock.setInRestrictedInputMode(true);
        assertTrue(show("default_light_settings", "1"));
        var posted = nm.getActiveNotifications();
        // Only the last call posted; with no tag given, an FCM-Notification: tag is generated, and
        // the app has no launch activity, so there is no content intent.
        Notification n = posted[0].getNotification();
        // uptime tag, no launch activity, default lights flag
        assertEquals("1 true null 1", posted.length + " " + posted[0].getTag().startsWith("FCM-Notification:") + " " + n.contentIntent + " " + (n.flags & 1));
    }

    @Test
    public void channelOrder() {
        Bundle meta = shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo("appid.store").applicationInfo.metaData = new Bundle();
        meta.putString("com.google.firebase.messaging.default_notification_channel_id", "d");
        String ids = "";
        for (String ch : List.of("0", "d", "c")) {
            // Channel "0" is never created, so the three rounds pick the fallback channel, then
            // the manifest default "d" once it exists, then the requested "c" once it exists.
            if (!ch.equals("0")) nm.createNotificationChannel(new NotificationChannel(ch, ch, 3));
            show("android_channel_id", "c", "tag", ch);
            ids += get(ch).getChannelId() + " ";
        }
        assertEquals("fcm_fallback_notification_channel d c ", ids);
        // The fallback channel is created on demand and named Miscellaneous.
        assertEquals("Miscellaneous", nm.getNotificationChannel("fcm_fallback_notification_channel").getName());
    }

    @Test
    public void invalidValues() {
        show("color", "nope", "notification_priority", "3", "visibility", "2", "notification_count", "-1",
                "light_settings", "[\"#00FF00\",1000,0]", "icon", "none", "click_action", "OPEN", "tag", "t");
        Notification n = get("t");
        // An unparsable color and an out-of-range priority, visibility or count each leave 0. A
        // zero off duration leaves ledOnMS set but keeps the lights flag clear, so flags & 17 is
        // only auto-cancel (16). An unknown icon falls back to the default app icon, and
        // click_action becomes the intent action.
        assertEquals(List.of(0, 0, 0, 0, 1000, 16, android.R.drawable.sym_def_app_icon, "OPEN"), List.of(n.color, n.priority,
                n.visibility, n.number, n.ledOnMS, n.flags & 17, n.icon, shadowOf(n.contentIntent).getSavedIntent().getAction()));
    }

    @Test
    public void imageDownload() throws Exception {
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNgAAAAAgABSK+kcQAAAABJRU5ErkJggg==");
        // Port 0 lets the system pick a free local port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI() + "";
            // Requests to /slow get no response at all; other paths get the image with 200 under
            // /ok and 404 elsewhere.
            if (!path.equals("/slow")) {
                ex.sendResponseHeaders(path.startsWith("/ok") ? 200 : 404, png.length);
                ex.getResponseBody().write(png);
                ex.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // /slow never answers; the image after it still comes on the one download thread
        pool = Executors.newSingleThreadExecutor();
        for (String url : List.of(base + "ok", "bad url", base + "404", base + "slow", base + "ok?2")) {
            // show returns true every time; a broken download posts the notification without the
            // image.
            assertTrue(show("image", url, "tag", url));
            Notification n = get(url);
            // The large icon and big picture are both present exactly when the URL contains "ok".
            assertEquals(url, url.contains("ok"), n.getLargeIcon() != null && n.extras.get(EXTRA_PICTURE) != null);
        }
        server.stop(0);
    }
}
