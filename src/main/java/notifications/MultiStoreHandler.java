/*
 * A single class that takes many unrelated roles, chosen by the constructor that builds it and
 * recorded in kind. Each role keeps its state in three untyped slots, primary, secondary and
 * tertiary, and its methods cast those slots to whatever that role expects. One set of methods
 * stores overlays and remote documents in SQLite tables keyed by user id. Another set is the query
 * helper that SqlDatabase.query hands back: setQueryArgs stores bound arguments, then rawQuery,
 * readFirst, readFirstOrNull or forEachRow run the SQL. Other roles cover reflective method calls,
 * building and posting push notifications, upload callbacks, in-memory reference tracking across
 * transactions, and stream tasks.
 */
package notifications;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.activity.BackfillRunnable;
import androidx.core.graphics.drawable.IconCompat;
import androidx.media3.exoplayer.analytics.DocumentFilter;
import com.google.android.gms.common.api.ApiSettings;
import com.google.android.gms.internal.ads.DelayedTask;
import com.google.android.gms.internal.ads.Tasks;
import com.google.firebase.messaging.ImageDownload;
import com.google.firebase.messaging.NotificationSupport;
import com.google.protobuf.BaseMessage;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import actions.RequestAction;
import assertions.Assert;
import assertions.Preconditions;
import auth.OverlayMapper;
import auth.User;
import batching.BatchedQuery;
import callbacks.ClientConsumer;
import channels.ChannelHelper;
import colors.ColorLookup;
import compat.AudioAttributesHelper;
import compat.BigPictureStyle;
import compat.BigTextStyle;
import compat.NotificationBuilder;
import core.Client;
import core.Query;
import core.SyncCoordinator;
import counters.Counter;
import encoding.Encoder;
import encoding.EncodingException;
import encoding.ObjectEncoder;
import guards.Guard;
import immutable.SortedDocumentMap;
import jobs.OverlayDecodeTask;
import listeners.TimestampListener;
import model.BasePath;
import model.DocumentCollections;
import model.DocumentKey;
import model.IndexOffset;
import model.Markers;
import model.MutableDocument;
import model.OffsetEntryComparator;
import model.ResourcePath;
import model.SnapshotVersion;
import monitors.StateSource;
import mutation.Mutation;
import mutation.Overlay;
import observers.StateObserver;
import ordering.OffsetComparator;
import params.ParamsHolder;
import paths.PathEncoder;
import protos.WriteProto;
import refs.ReferenceSet;
import remote.CallTask;
import remote.Serializer;
import results.ResultCallback;
import rpc.Attributes;
import rpc.CallOptions;
import rpc.Codec;
import rpc.Headers;
import rpc.Status;
import runners.ContextRunnable;
import serialize.StreamWriter;
import services.ServiceLookup;
import store.BindingCursorFactory;
import store.CollectionIndex;
import store.DocumentDecodeTask;
import store.DocumentRowConsumer;
import store.IndexBackfiller;
import store.MemoryPersistence;
import store.MutationQueue;
import store.OverlayCache;
import store.PagedOverlayConsumer;
import store.ReferenceDelegate;
import store.RemoteDocumentCache;
import store.Scheduler;
import store.SqlDatabase;
import store.TargetData;
import targets.TargetCache;
import tasks.Task;
import tasks.TaskSource;
import telemetry.MethodInvocation;
import telemetry.TelemetryClient;
import telemetry.TelemetryData;
import telemetry.TelemetryOptions;
import telemetryimpl.TelemetryClientImpl;
import time.Timestamp;
import tokens.ResponseCode;
import tokens.TokenResult;
import transport.CallContext;
import transport.Deframer;
import transport.FramedStream;
import transport.ListenerRunnable;
import transport.MessageCloser;
import transport.MessageProducer;
import transport.MessageRunnable;
import transport.SerializingExecutor;
import transport.Stream;
import transport.StreamListener;
import transport.StreamRunnable;
import transport.StreamState;
import util.AsyncQueue;
import util.BackgroundQueue;
import util.Consumer;
import util.Dispatchers;
import util.Function;
import util.TimerId;
import util.Util;
import validation.Checks;
import workers.Worker;

/**
 * An instance can serve only the interface methods that match the objects its constructor put in
 * the three slots. Any other method casts a slot to the wrong type and fails with
 * ClassCastException, or with NullPointerException when that slot was left empty.
 */
public class MultiStoreHandler implements UploadCallback, NetworkCallback, OverlayCache, RemoteDocumentCache, Scheduler, ReferenceDelegate, Stream {

    public static MultiStoreHandler instance;
    /**
     * Holds the first constructor argument of most roles. Examples are the SqlDatabase of the
     * document stores, the executor of the notification and stream roles, and the SQLiteDatabase
     * of a query helper. For the memory role it holds the optional extra ReferenceSet, and for the
     * backfill role the pending delayed task.
     */
    public Object primary;
    /**
     * Holds the second role-specific object. Examples are the serializer holder of the SQLite
     * stores, the Context of the notification role, the MemoryPersistence of the reference
     * delegate, the lazily built Client, and the SQL text of a query helper.
     */
    public Object secondary;
    /**
     * Holds the third role-specific object, and several methods replace it at runtime.
     * setQueryArgs swaps in a cursor factory, onTransactionStarted and onTransactionCommitted swap
     * the orphan-candidate set, and setBatchListener stores a CollectionIndex.
     */
    public Object tertiary;
    // Selects which of the merged roles this instance plays.
    public int kind;


    /**
     * Builds the upload-callback role read by onUploadComplete. primary is the app id, secondary
     * is the payload (a List for kind 2 or a QueuedUpload for the default branch), and tertiary is
     * the UploadManager.
     */
    public MultiStoreHandler(UploadManager manager, String appId, Object payload, int kind) {
        this.kind = kind;
        this.primary = appId;
        this.secondary = payload;
        this.tertiary = manager;
    }

    // Walks up the hierarchy until a public class exposes the method publicly.
    public static Method findPublicMethod(Class type, String name, Class[] parameterTypes) {
        // Recursion ends here, because getSuperclass returns null above Object or for an
        // interface.
        if (type == null) {
            return null;
        }
        try {
            // For a non-public class the search moves on to its superclass, because a method
            // reached through a non-public class can fail with IllegalAccessException when
            // invoked. A missing method or the top of the hierarchy yields null.
            if ((type.getModifiers() & Modifier.PUBLIC) != 0) {
                // getMethod also finds inherited public methods, so a public subclass exposes a
                // method that it inherits from a non-public parent.
                Method method = type.getMethod(name, parameterTypes);
                if ((method.getModifiers() & Modifier.PUBLIC) != 0) {
                    return method;
                }
                return null;
            }
            // For a non-public class, the same name and parameter types are looked up on the
            // parent instead.
            return findPublicMethod(type.getSuperclass(), name, parameterTypes);
        }
        catch (NoSuchMethodException e) {
            // A missing method yields null rather than an exception, so callers treat "absent" and
            // "not publicly reachable" the same way.
            return null;
        }
    }

    @Override
    public final HashMap getOverlaysForCollectionGroup(String collectionGroup, int sinceBatchId, int count) {
        // Reads overlays of one collection group in pages ordered by batch id, then path, then
        // document id, and fills the map with decoded overlays.
        HashMap overlays = new HashMap<>();
        // These one-element arrays are mutable holders. The row consumer writes the batch id,
        // collection path and document id of the last row it saw into them, so the follow-up query
        // knows where the page stopped.
        String[] lastCollectionPath = new String[1];
        String[] lastDocumentId = new String[1];
        int[] lastBatchId = new int[1];
        // Decode work for each row is queued here and runs off the reading loop. The map is
        // complete only after drain.
        BackgroundQueue queue = new BackgroundQueue();
        MultiStoreHandler query = ((SqlDatabase) this.primary).query("SELECT overlay_mutation, largest_batch_id, collection_path, document_id  FROM document_overlays WHERE uid = ? AND collection_group = ? AND largest_batch_id > ? ORDER BY largest_batch_id, collection_path, document_id LIMIT ?");
        // The argument order must match the placeholders: uid, collection group, sinceBatchId,
        // then the row count for LIMIT.
        query.setQueryArgs((String) this.tertiary, collectionGroup, sinceBatchId, count);
        query.forEachRow(new PagedOverlayConsumer(this, lastBatchId, lastCollectionPath, lastDocumentId, queue, overlays));
        // A null path means the consumer recorded no row, so the page was empty and there is no
        // batch to complete.
        if (lastCollectionPath[0] == null) {
            return overlays;
        }
        // Fetch the rest of the last batch so that it is never split.
        MultiStoreHandler remainderQuery = ((SqlDatabase) this.primary).query("SELECT overlay_mutation, largest_batch_id FROM document_overlays WHERE uid = ? AND collection_group = ? AND (collection_path > ? OR (collection_path = ? AND document_id > ?)) AND largest_batch_id = ?");
        // Picks up the rows of the same batch that sort after the last row read. For example, if
        // count is 2 and batch 5 holds documents a, b and c, the first query returns a and b, and
        // this query returns c. Batch 5 is therefore returned whole, and the caller may get more
        // than count entries.
        remainderQuery.setQueryArgs((String) this.tertiary, collectionGroup, lastCollectionPath[0], lastCollectionPath[0], lastDocumentId[0], lastBatchId[0]);
        try (Cursor cursor = remainderQuery.rawQuery()) {
            while (cursor.moveToNext()) {
                this.addOverlayRow(queue, overlays, cursor);
            }
        }
        // Blocks until every queued decode task has written into overlays.
        queue.drain();
        return overlays;
    }

    @Override
    public final void setBatchListener(CollectionIndex index) {
        // The stored index is later read by getDocumentOverlays for collection parents, and by
        // addRemoteDocument and removeRemoteDocuments to keep that index current.
        this.tertiary = index;
    }

    /**
     * The arguments are held in a cursor factory in tertiary and apply to the next rawQuery call
     * on this instance.
     */
    public final void setQueryArgs(Object... args) {
        // Arguments are bound through the cursor factory that rawQuery passes to SQLite. A second
        // call replaces the earlier arguments, so set them just before each query.
        this.tertiary = new BindingCursorFactory(0, args);
    }

    public final TokenResult build() {
        // Only the expiration timestamp is checked. The token in primary and the response code in
        // tertiary may be null. The leading space gives "Missing required properties:
        // tokenExpirationTimestamp".
        String missing = this.secondary == null ? " tokenExpirationTimestamp" : "";
        if (missing.isEmpty()) {
            return new TokenResult((String) this.primary, (Long) this.secondary, (ResponseCode) this.tertiary);
        }
        throw new IllegalStateException("Missing required properties:" + missing);
    }

    /**
     * Synchronized together with ensureInitialized, so the Client is built at most once and the
     * function always sees an initialized Client.
     */
    public final synchronized Object applyToValue(Function function) {
        this.ensureInitialized();
        return function.apply((Client) this.secondary);
    }

    public final Overlay parseOverlay(int largestBatchId, byte[] bytes) {
        try {
            // The bytes are a serialized write proto. The serializer held by the secondary holder
            // turns it into a Mutation, which is paired with the batch id read from the same row.
            WriteProto write = WriteProto.parseFrom(bytes);
            Mutation mutation = ((Serializer) ((ParamsHolder) this.secondary).value).decodeMutation(write);
            return new Overlay(largestBatchId, mutation);
        }
        catch (InvalidProtocolBufferException e) {
            // A row that does not parse is reported through Assert.fail with the protobuf error,
            // and no Overlay is returned for it.
            Assert.fail("Overlay failed to parse: %s", e);
            throw null;
        }
    }

    public final void encodeTo(Object value, ByteArrayOutputStream stream) throws IOException {
        // primary maps classes to object encoders, and secondary maps classes to value encoders.
        // tertiary is the fallback object encoder given to the writer.
        Map encoders = (Map) this.primary;
        Map valueEncoders = (Map) this.secondary;
        StreamWriter writer = new StreamWriter(stream, encoders, valueEncoders, (ObjectEncoder) this.tertiary);
        // A null value writes nothing to the stream.
        if (value == null) return;
        // The lookup uses the exact runtime class, so an instance of a subclass finds no encoder
        // unless that subclass is registered itself.
        Encoder encoder = (ObjectEncoder) encoders.get(value.getClass());
        if (encoder != null) {
            encoder.encode(value, writer);
            return;
        }
        throw new EncodingException("No encoder for " + String.valueOf(value.getClass()));
    }

    public final synchronized void ensureInitialized() {
        // The Client is created on first use only. primary is a factory applied to the AsyncQueue
        // in tertiary, and the result is cached in secondary, so later calls return at once.
        if (this.secondary != null) return;
        this.secondary = (Client) ((Function) this.primary).apply((AsyncQueue) this.tertiary);
    }

    /**
     * Runs the bound query and passes only the first row to the consumer. Returns 1 if a row
     * existed and 0 if the result was empty.
     */
    public final int readFirst(Consumer consumer) {
        try (Cursor cursor = this.rawQuery()) {
            if (!cursor.moveToFirst()) {
                return 0;
            }
            consumer.accept(cursor);
            return 1;
        }
    }

    /**
     * Maps the first row through the function, or returns null for an empty result. The cursor is
     * closed before the value is returned.
     */
    public final Object readFirstOrNull(Function function) {
        try (Cursor cursor = this.rawQuery()) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return function.apply(cursor);
        }
    }

    /**
     * Feeds every row to the consumer in cursor order and returns how many rows were read, which
     * is 0 for an empty result.
     */
    public final int forEachRow(Consumer consumer) {
        int count = 0;
        try (Cursor cursor = this.rawQuery()) {
            while (cursor.moveToNext()) {
                ++count;
                consumer.accept(cursor);
            }
        }
        return count;
    }

    /**
     * Builds one SELECT per collection, joined with UNION under a single ORDER BY and LIMIT. The
     * result is the next documents after the offset in (read time, path) order across all the
     * collections, decoded into a map.
     */
    public final HashMap queryRemoteDocuments(List collections, IndexOffset offset, int limit, DocumentFilter filter, Counter counter) {
        Timestamp readTime = offset.readTime.timestamp;
        // The read-time clause keeps rows strictly after the offset: a later second, the same
        // second with later nanos, or the same instant with a path after the offset document.
        StringBuilder sql = Util.repeatSequence("SELECT contents, read_time_seconds, read_time_nanos, path FROM remote_documents WHERE path >= ? AND path < ? AND path_length = ? AND (read_time_seconds > ? OR ( read_time_seconds = ? AND read_time_nanos > ?) OR ( read_time_seconds = ? AND read_time_nanos = ? and path > ?)) ", collections.size(), " UNION ");
        sql.append("ORDER BY read_time_seconds, read_time_nanos, path LIMIT ?");
        // Each subquery binds nine values, and one more is added for LIMIT. For example, two
        // collections give 2*9+1 = 19 arguments, and limit sits at index 18.
        Object[] args = new Object[collections.size() * 9 + 1];
        int index = 0;
        for (Object item : collections) {
            BasePath path = (ResourcePath) item;
            String prefix = PathEncoder.encode(path);
            args[index] = prefix;
            // The upper bound is the prefix with its trailing separator incremented.
            StringBuilder successor = new StringBuilder(prefix);
            int last = successor.length() - 1;
            char separator = successor.charAt(last);
            // Encoded paths end in a separator character with value 1. Any other ending means the
            // prefix did not come from PathEncoder.encode, and the bound computed next would be
            // meaningless.
            Assert.hardAssert("successor may only operate on paths generated by encode", separator == 1);
            // Raising the final 1 to 2 gives an exclusive upper bound. Every path that begins with
            // the prefix sorts at or above the prefix and below this bound, so path >= prefix AND
            // path < bound selects the whole subtree.
            successor.setCharAt(last, (char) (separator + 1));
            args[index + 1] = successor.toString();
            // Documents directly inside a collection have one more segment than the collection
            // path. For example, a one-segment collection matches only documents of length 2, and
            // documents in nested subcollections are left out.
            args[index + 2] = path.segments.size() + 1;
            args[index + 3] = readTime.seconds;
            args[index + 4] = readTime.seconds;
            args[index + 5] = readTime.nanos;
            args[index + 6] = readTime.seconds;
            args[index + 7] = readTime.nanos;
            // The offset document's own path breaks ties among documents with the same read time,
            // so paging resumes after it rather than repeating it.
            args[index + 8] = PathEncoder.encode(offset.documentKey.path);
            index += 9;
        }
        args[index] = limit;
        BackgroundQueue queue = new BackgroundQueue();
        HashMap results = new HashMap<>();
        MultiStoreHandler query = ((SqlDatabase) this.primary).query(sql.toString());
        query.setQueryArgs(args);
        try (Cursor cursor = query.rawQuery()) {
            while (cursor.moveToNext()) {
                // The filter is handed to the decode task. The counter, when given, counts rows
                // read from SQLite, including rows the filter may later drop.
                this.addOverlayRowWithTime(queue, results, cursor, filter);
                if (counter != null) {
                    ++counter.count;
                }
            }
        }
        // Waits for all queued decodes before the map is returned.
        queue.drain();
        return results;
    }

    public final Method findMethodFor(Class type) {
        // secondary is the method name and tertiary the parameter types. Without a name there is
        // nothing to look up.
        if (this.secondary != null) {
            Method method = MultiStoreHandler.findPublicMethod(type, (String) this.secondary, (Class[]) this.tertiary);
            if (method == null) {
                return null;
            }
            // A null primary accepts any return type. Otherwise the method's return type must be
            // assignable to the class in primary, or the method counts as unsupported.
            if (this.primary == null || ((Class) this.primary).isAssignableFrom(method.getReturnType())) return method;
            return null;
        }
        return null;
    }

    public final boolean showNotification() {
        // With this flag the message is treated as handled without building or posting anything.
        if (((ParamsHolder) this.tertiary).getBoolean("gcm.n.noui")) {
            return true;
        }
        // Nothing is shown while the app itself is in the foreground.
        if (!((KeyguardManager) ((Context) this.secondary).getSystemService("keyguard")).inKeyguardRestrictedInputMode()) {
            // Our own process is found by pid. If it is in the foreground, false is returned and
            // nothing is posted. While the keyguard is active this check is skipped, so the
            // notification is posted even with the app in front.
            int myPid = android.os.Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) ((Context) this.secondary).getSystemService("activity")).getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == myPid) {
                        if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            return false;
                        }
                        break;
                    }
                }
            }
        }
        // An empty or absent image URL means no download is started.
        String imageUrl = ((ParamsHolder) this.tertiary).getString("gcm.n.image");
        ImageDownload imageDownload;
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                imageDownload = new ImageDownload(new URL(imageUrl));
            }
            catch (MalformedURLException e) {
                Log.w("FirebaseMessaging", "Not downloading image, bad URL: " + imageUrl);
                imageDownload = null;
            }
        } else {
            imageDownload = null;
        }
        // The download starts now on the executor, so it runs while the rest of the notification
        // is built. Its task is awaited near the end with a five-second limit.
        if (imageDownload != null) {
            ExecutorService executor = (ExecutorService) this.primary;
            TaskSource taskSource = new TaskSource();
            imageDownload.future = executor.submit(new CallTask(imageDownload, 7, taskSource));
            imageDownload.task = taskSource.task;
        }
        Context context = (Context) this.secondary;
        ParamsHolder params = (ParamsHolder) this.tertiary;
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        BaseBundle metaData = null;
        try {
            // Missing info or metadata becomes Bundle.EMPTY, so the lookups below still run.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                metaData = applicationInfo.metaData;
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.w("FirebaseMessaging", "Couldn't get own application info: " + e);
        }
        if (metaData == null) {
            metaData = Bundle.EMPTY;
        }
        // The payload's channel id applies only when channels are in use, and it is then checked
        // against the channels that exist.
        String channelId = params.getString("gcm.n.android_channel_id");
        boolean usesChannels = false;
        // Channels are used only on API 26 or later and only when the app also targets API 26 or
        // later. Otherwise the channel id becomes null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                usesChannels = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).targetSdkVersion >= Build.VERSION_CODES.O;
            }
            catch (PackageManager.NameNotFoundException e) {
                usesChannels = false;
            }
        }
        if (!usesChannels) {
            channelId = null;
        } else {
            NotificationManager manager = (NotificationManager) ServiceLookup.getNotificationManager(context);
            // Resolution order: the payload channel if it exists, then the manifest default
            // channel if it exists, then the fallback channel, created on demand. For example, a
            // payload channel that does not exist plus a missing manifest entry ends on the
            // fallback id.
            resolveChannel: {
                if (!TextUtils.isEmpty(channelId)) {
                    if (manager.getNotificationChannel(channelId) != null) {
                        break resolveChannel;
                    }
                    Log.w("FirebaseMessaging", "Notification Channel requested (" + channelId + ") has not been created by the app. Manifest configuration, or default, value will be used.");
                }
                channelId = metaData.getString("com.google.firebase.messaging.default_notification_channel_id");
                if (!TextUtils.isEmpty(channelId)) {
                    if (manager.getNotificationChannel(channelId) != null) {
                        break resolveChannel;
                    }
                    Log.w("FirebaseMessaging", "Notification Channel set in AndroidManifest.xml has not been created by the app. Default value will be used.");
                } else {
                    Log.w("FirebaseMessaging", "Missing Default Notification Channel metadata in AndroidManifest. Default value will be used.");
                }
                // The fallback channel is created only once. Later notifications find it and reuse
                // it.
                if (ChannelHelper.getFallbackChannel(manager) == null) {
                    // getIdentifier returns 0 when the app has no such string resource, which
                    // triggers the built-in label.
                    int labelId = context.getResources().getIdentifier("fcm_fallback_notification_channel_label", "string", context.getPackageName());
                    String label;
                    if (labelId == 0) {
                        Log.e("FirebaseMessaging", "String resource \"fcm_fallback_notification_channel_label\" is not found. Using default string channel name.");
                        label = "Misc";
                    } else {
                        label = context.getString(labelId);
                    }
                    manager.createNotificationChannel(ChannelHelper.newFallbackChannel(label));
                }
                channelId = "fcm_fallback_notification_channel";
            }
        }
        String appPackage = context.getPackageName();
        Resources resources = context.getResources();
        PackageManager appPackageManager = context.getPackageManager();
        NotificationBuilder builder = new NotificationBuilder(context, channelId);
        // Title and body are shortened by limitLength before use, and an empty value leaves the
        // builder field unset.
        String title = params.getLocalizedString(resources, appPackage, "gcm.n.title");
        if (!TextUtils.isEmpty(title)) {
            builder.contentTitle = NotificationBuilder.limitLength(title);
        }
        String body = params.getLocalizedString(resources, appPackage, "gcm.n.body");
        if (!TextUtils.isEmpty(body)) {
            builder.contentText = NotificationBuilder.limitLength(body);
            // The body is also set as expanded big text. A loaded image later replaces this style
            // with the picture style, because setStyle is called again.
            BigTextStyle textStyle = new BigTextStyle();
            textStyle.bigText = NotificationBuilder.limitLength(body);
            builder.setStyle(textStyle);
        }
        String iconName = params.getString("gcm.n.icon");
        int iconId;
        // Icon resolution order: a drawable by name, a mipmap by name, the manifest default icon,
        // the app's own icon, and finally the system default icon. Each candidate must be nonzero
        // and pass isValidIcon.
        resolveIcon: {
            if (!TextUtils.isEmpty(iconName)) {
                iconId = resources.getIdentifier(iconName, "drawable", appPackage);
                if (iconId != 0 && NotificationSupport.isValidIcon(resources, iconId)) {
                    break resolveIcon;
                }
                iconId = resources.getIdentifier(iconName, "mipmap", appPackage);
                if (iconId != 0 && NotificationSupport.isValidIcon(resources, iconId)) {
                    break resolveIcon;
                }
                Log.w("FirebaseMessaging", "Icon resource " + iconName + " not found. Notification will use default icon.");
            }
            iconId = metaData.getInt("com.google.firebase.messaging.default_notification_icon", 0);
            if (iconId == 0 || !NotificationSupport.isValidIcon(resources, iconId)) {
                try {
                    // If this lookup fails, iconId keeps the manifest value, and the check below
                    // still falls back to the system icon.
                    iconId = appPackageManager.getApplicationInfo(appPackage, 0).icon;
                }
                catch (PackageManager.NameNotFoundException e) {
                    Log.w("FirebaseMessaging", "Couldn't get own application info: " + e);
                }
            }
            if (iconId == 0 || !NotificationSupport.isValidIcon(resources, iconId)) {
                iconId = android.R.drawable.sym_def_app_icon;
            }
        }
        builder.notification.icon = iconId;
        // The newer sound2 key takes priority, and sound is read only when sound2 is empty.
        String sound = params.getString("gcm.n.sound2");
        if (TextUtils.isEmpty(sound)) {
            sound = params.getString("gcm.n.sound");
        }
        Uri soundUri;
        if (TextUtils.isEmpty(sound)) {
            soundUri = null;
        } else if (!"default".equals(sound) && resources.getIdentifier(sound, "raw", appPackage) != 0) {
            soundUri = Uri.parse("android.resource://" + appPackage + "/raw/" + sound);
        } else {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        if (soundUri != null) {
            Notification soundTarget = builder.notification;
            soundTarget.sound = soundUri;
            soundTarget.audioStreamType = Notification.STREAM_DEFAULT;
            // The sound is tagged with sonification content type and notification usage.
            soundTarget.audioAttributes = AudioAttributesHelper.build(AudioAttributesHelper.setUsage(AudioAttributesHelper.setContentType(AudioAttributesHelper.newBuilder(), AudioAttributes.CONTENT_TYPE_SONIFICATION), AudioAttributes.USAGE_NOTIFICATION));
        }
        // Tap target priority: click_action as an intent action, then link_android, then link as a
        // VIEW URI, and finally the app's launch intent.
        String clickAction = params.getString("gcm.n.click_action");
        Intent intent;
        if (!TextUtils.isEmpty(clickAction)) {
            intent = new Intent(clickAction);
            // The intent is limited to this package, so only the app's own activities can receive
            // it.
            intent.setPackage(appPackage);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            String link = params.getString("gcm.n.link_android");
            if (TextUtils.isEmpty(link)) {
                link = params.getString("gcm.n.link");
            }
            Uri linkUri;
            if (!TextUtils.isEmpty(link)) {
                linkUri = Uri.parse(link);
            } else {
                linkUri = null;
            }
            if (linkUri != null) {
                intent = new Intent("android.intent.action.VIEW");
                intent.setPackage(appPackage);
                intent.setData(linkUri);
            } else {
                // getLaunchIntentForPackage returns null for an app without a launcher activity.
                // The notification then has no tap action.
                intent = appPackageManager.getLaunchIntentForPackage(appPackage);
                if (intent == null) {
                    Log.w("FirebaseMessaging", "No activity found to launch app");
                }
            }
        }
        // One shared counter gives every PendingIntent a new request code. Without it, a later
        // intent that differs only in extras would match an earlier one and replace it.
        AtomicInteger requestCodes = NotificationSupport.requestCodes;
        PendingIntent contentIntent;
        if (intent == null) {
            contentIntent = null;
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // All payload extras are copied, and keys with the google.c., gcm.n. and
            // gcm.notification. prefixes are then removed. Only custom data reaches the opened
            // activity.
            Bundle extras = new Bundle((Bundle) params.value);
            // The loop walks the original bundle's keys while removing them from the copy, so no
            // key set changes during iteration.
            for (String key : ((Bundle) params.value).keySet()) {
                if (!key.startsWith("google.c.") && !key.startsWith("gcm.n.") && !key.startsWith("gcm.notification.")) {
                    continue;
                }
                extras.remove(key);
            }
            intent.putExtras(extras);
            if (params.getBoolean("google.c.a.e")) {
                intent.putExtra("gcm.n.analytics_data", params.getAnalyticsData());
            }
            // FLAG_IMMUTABLE exists only from API 23. Older versions get FLAG_ONE_SHOT alone.
            contentIntent = PendingIntent.getActivity(context, requestCodes.incrementAndGet(), intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT);
        }
        builder.contentIntent = contentIntent;
        PendingIntent deleteIntent;
        // A dismiss callback exists only when analytics is enabled. The dismiss intent travels
        // wrapped inside a RECEIVE broadcast addressed to this package.
        if (!params.getBoolean("google.c.a.e")) {
            deleteIntent = null;
        } else {
            Intent dismissIntent = new Intent("com.google.firebase.messaging.NOTIFICATION_DISMISS").putExtras(params.getAnalyticsData());
            deleteIntent = PendingIntent.getBroadcast(context, requestCodes.incrementAndGet(),
                    new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName())
                    .putExtra("wrapped_intent", dismissIntent), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT);
        }
        if (deleteIntent != null) {
            builder.notification.deleteIntent = deleteIntent;
        }
        String colorValue = params.getString("gcm.n.color");
        Integer color;
        // Color resolution order: the payload value parsed by Color.parseColor, then the manifest
        // color resource, and otherwise no color. A color string that does not parse logs a
        // warning and falls through to the manifest value.
        resolveColor: {
            if (!TextUtils.isEmpty(colorValue)) {
                try {
                    color = Color.parseColor(colorValue);
                    break resolveColor;
                }
                catch (IllegalArgumentException e) {
                    Log.w("FirebaseMessaging", "Color is invalid: " + colorValue + ". Notification will use default color.");
                }
            }
            int colorRes = metaData.getInt("com.google.firebase.messaging.default_notification_color", 0);
            if (colorRes != 0) {
                try {
                    color = ColorLookup.getColor(context, colorRes);
                }
                catch (Resources.NotFoundException e) {
                    Log.w("FirebaseMessaging", "Cannot find the color resource referenced in AndroidManifest.");
                    color = null;
                }
            } else {
                color = null;
            }
        }
        if (color != null) {
            builder.color = color;
        }
        // Auto-cancel is cleared for sticky messages.
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, !params.getBoolean("gcm.n.sticky"));
        // A local-only notification stays on this device.
        builder.localOnly = params.getBoolean("gcm.n.local_only");
        String ticker = params.getString("gcm.n.ticker");
        // Only a missing ticker is skipped. An empty ticker string is still set.
        if (ticker != null) {
            builder.notification.tickerText = NotificationBuilder.limitLength(ticker);
        }
        Integer priority = params.getInteger("gcm.n.notification_priority");
        // Values outside -2..2 are dropped, which matches the range of Notification priority
        // constants. For example, 3 is logged and ignored.
        if (priority != null && (priority.intValue() < -2 || priority.intValue() > 2)) {
            Log.w("FirebaseMessaging",
                    "notificationPriority is invalid " + priority + ". Skipping setting notificationPriority.");
            priority = null;
        }
        if (priority != null) {
            builder.priority = priority;
        }
        Integer visibility = params.getInteger("gcm.n.visibility");
        // Visibility must be -1, 0 or 1. Other values are logged and left unset.
        if (visibility != null && (visibility.intValue() < -1 || visibility.intValue() > 1)) {
            Log.w("NotificationParams", "visibility is invalid: " + visibility + ". Skipping setting visibility.");
            visibility = null;
        }
        if (visibility != null) {
            builder.visibility = visibility;
        }
        Integer notificationCount = params.getInteger("gcm.n.notification_count");
        // A count of 0 is kept, and only negative counts are dropped.
        if (notificationCount != null && notificationCount.intValue() < 0) {
            Log.w("FirebaseMessaging",
                    "notificationCount is invalid: " + notificationCount + ". Skipping setting notificationCount.");
            notificationCount = null;
        }
        if (notificationCount != null) {
            builder.number = notificationCount;
        }
        Long eventTime = params.getEventTime();
        // An event time turns on the timestamp display and replaces the notification's when value.
        if (eventTime != null) {
            builder.showWhen = true;
            builder.notification.when = eventTime;
        }
        long[] vibrateTimings = params.getVibrateTimings();
        if (vibrateTimings != null) {
            builder.notification.vibrate = vibrateTimings;
        }
        int[] lightSettings = params.getLightSettings();
        if (lightSettings != null) {
            // The light settings come as color, on duration and off duration in that order.
            int argb = lightSettings[0];
            int onMs = lightSettings[1];
            int offMs = lightSettings[2];
            Notification lightTarget = builder.notification;
            lightTarget.ledARGB = argb;
            lightTarget.ledOnMS = onMs;
            lightTarget.ledOffMS = offMs;
            // FLAG_SHOW_LIGHTS is set only when both durations are nonzero and cleared otherwise,
            // so on 1000 with off 0 clears it. All other flag bits are kept.
            lightTarget.flags = (onMs != 0 && offMs != 0 ? Notification.FLAG_SHOW_LIGHTS : 0) | ~Notification.FLAG_SHOW_LIGHTS & lightTarget.flags;
        }
        // Default lights also force the show-lights flag on.
        int defaults = params.getBoolean("gcm.n.default_sound") ? Notification.DEFAULT_SOUND : 0;
        // Each default flag is added independently. For example, default sound plus default
        // vibrate gives DEFAULT_SOUND | DEFAULT_VIBRATE.
        if (params.getBoolean("gcm.n.default_vibrate_timings")) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (params.getBoolean("gcm.n.default_light_settings")) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        Notification notification = builder.notification;
        notification.defaults = defaults;
        if ((defaults & Notification.DEFAULT_LIGHTS) != 0) {
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
        String tag = params.getString("gcm.n.tag");
        // Without a tag, each notification gets a unique tag from uptime, so it never replaces
        // another notification. With the same tag and the fixed id 0, a new notification replaces
        // the old one.
        String notificationTag = TextUtils.isEmpty(tag) ? "FCM-Notification:" + SystemClock.uptimeMillis() : tag;
        if (imageDownload != null) {
            try {
                Task imageTask = imageDownload.task;
                Guard.checkNotNull(imageTask);
                // Waits at most five seconds for the bitmap. On success the image is both the
                // large icon and the expanded picture.
                Bitmap bitmap = (Bitmap) Tasks.await(imageTask, 5L, TimeUnit.SECONDS);
                builder.setLargeIcon(bitmap);
                BigPictureStyle pictureStyle = new BigPictureStyle();
                IconCompat picture;
                if (bitmap == null) {
                    picture = null;
                } else {
                    picture = new IconCompat(1);
                    picture.bitmap = bitmap;
                }
                pictureStyle.picture = picture;
                // Setting the expanded large icon to null with the set flag hides the large icon
                // while the picture is expanded.
                pictureStyle.bigLargeIcon = null;
                pictureStyle.bigLargeIconSet = true;
                builder.setStyle(pictureStyle);
            }
            catch (ExecutionException e) {
                Log.w("FirebaseMessaging", "Failed to download image: " + e.getCause());
            }
            catch (InterruptedException e) {
                Log.w("FirebaseMessaging", "Interrupted while downloading image, showing notification without it");
                imageDownload.close();
                // Restores the interrupt status that was cleared when InterruptedException was
                // thrown, after stopping the download.
                Thread.currentThread().interrupt();
            }
            catch (TimeoutException e) {
                Log.w("FirebaseMessaging", "Failed to download image in time, showing notification without it");
                // Closing stops a download that is still running, because its result will no
                // longer be used.
                imageDownload.close();
            }
        }
        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d("FirebaseMessaging", "Showing notification");
        }
        ((NotificationManager) ((Context) this.secondary).getSystemService("notification")).notify(notificationTag, 0, builder.build());
        return true;
    }

    public final Object invokeMethod(Object target, Object... args) throws InvocationTargetException {
        Method method = this.findMethodFor(target.getClass());
        // An unsupported method is a hard failure here, unlike invokeMethodQuietly. An exception
        // thrown by the target stays wrapped in InvocationTargetException for the caller.
        if (method == null) throw new AssertionError("Method " + (String) this.secondary + " not supported for object " + target);
        try {
            return method.invoke(target, args);
        }
        catch (IllegalAccessException e) {
            AssertionError error = new AssertionError("Unexpectedly could not call: " + method);
            error.initCause(e);
            throw error;
        }
    }

    public final void invokeMethodQuietly(Object target, Object... args) {
        // A missing or inaccessible method is skipped silently. An exception from the target is
        // rethrown as-is if it is a RuntimeException, and otherwise wrapped in AssertionError.
        try {
            Method method = this.findMethodFor(target.getClass());
            if (method != null) {
                try {
                    method.invoke(target, args);
                }
                catch (IllegalAccessException e) {
                    // an inaccessible optional method is skipped
                }
            }
        }
        catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            AssertionError error = new AssertionError("Unexpected exception");
            error.initCause(cause);
            throw error;
        }
    }

    /**
     * Same lookup as invokeMethod, but a checked exception thrown by the target becomes an
     * AssertionError that carries the cause, so callers need no throws clause.
     */
    public final Object invokeMethodUnchecked(Object target, Object... args) {
        try {
            return this.invokeMethod(target, args);
        }
        catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            AssertionError error = new AssertionError("Unexpected exception");
            error.initCause(cause);
            throw error;
        }
    }

    public final boolean isDocumentPinned(DocumentKey key) {
        // A key stays pinned while any target references it, while any user's mutation queue
        // contains it, or while the optional extra reference set in primary holds it.
        if (((MemoryPersistence) this.secondary).targetCache.references.containsKey(key)) {
            return true;
        }
        Iterator iterator = ((MemoryPersistence) this.secondary).mutationQueues.values().iterator();
        while (iterator.hasNext()) {
            if (((MutationQueue) iterator.next()).containsKey(key)) {
                return true;
            }
        }
        ReferenceSet pins = (ReferenceSet) this.primary;
        return pins != null && pins.containsKey(key);
    }

    /**
     * Runs the consumer with the Client under the same lock that ensureInitialized uses.
     */
    public final synchronized void runWithInit(ClientConsumer consumer) {
        this.ensureInitialized();
        consumer.accept((Client) this.secondary);
    }

    public final void addOverlayRow(BackgroundQueue queue, Map overlays, Cursor cursor) {
        byte[] blob = cursor.getBlob(0);
        // Column 0 is the serialized overlay and column 1 the batch id, which matches the SELECT
        // lists of every overlay query here.
        int largestBatchId = cursor.getInt(1);
        // The last row is decoded inline so that draining the queue sees it.
        (cursor.isLast() ? Dispatchers.direct : queue).execute(new OverlayDecodeTask(this, blob, largestBatchId, overlays, 1));
    }

    public final void addOverlayRowWithTime(BackgroundQueue queue, Map documents, Cursor cursor, Function filter) {
        byte[] blob = cursor.getBlob(0);
        // Columns 1 and 2 are the read time in seconds and nanos. Decoding uses the filter, and
        // the last row is run directly for the same reason as in addOverlayRow.
        int seconds = cursor.getInt(1);
        int nanos = cursor.getInt(2);
        (cursor.isLast() ? Dispatchers.direct : queue).execute(new DocumentDecodeTask(this, blob, seconds, nanos, filter, documents));
    }

    public final void collectOverlaysInBatch(HashMap overlays, BackgroundQueue queue, ResourcePath collection, ArrayList documentIds) {
        // An empty id list makes no query. This also covers the first call from getAllOverlays
        // with the empty starting collection.
        if (documentIds.isEmpty()) {
            return;
        }
        // BatchedQuery appends the document ids to the IN list in groups, after the fixed uid and
        // collection path arguments. Each group is then run as its own query.
        BatchedQuery batches = new BatchedQuery((SqlDatabase) this.primary, "SELECT overlay_mutation, largest_batch_id FROM document_overlays WHERE uid = ? AND collection_path = ? AND document_id IN (", Arrays.asList(new Object[]{(String) this.tertiary, PathEncoder.encode(collection)}), documentIds, ")");
        while (batches.remaining.hasNext()) {
            try (Cursor cursor = batches.nextQuery().rawQuery()) {
                while (cursor.moveToNext()) {
                    this.addOverlayRow(queue, overlays, cursor);
                }
            }
        }
    }

    public final ContextRunnable createTask() {
        return new ContextRunnable(this, Markers.defaultMarker, false);
    }

    /**
     * secondary is the SQL text. When setQueryArgs has stored a factory, it binds the arguments.
     * Without one, the SQL runs with no bound values.
     */
    public final Cursor rawQuery() {
        SQLiteDatabase.CursorFactory factory = (SQLiteDatabase.CursorFactory) this.tertiary;
        if (factory != null) {
            return ((SQLiteDatabase) this.primary).rawQueryWithFactory(factory, (String) this.secondary, null, null);
        }
        return ((SQLiteDatabase) this.primary).rawQuery((String) this.secondary, null);
    }

    public final synchronized Task shutdownExecutor() {
        // Builds the Client first if needed, so terminate always has a target. Setting the core
        // pool size to 0 lets idle worker threads exit. The returned task reports termination.
        this.ensureInitialized();
        Task task = ((Client) this.secondary).terminate();
        AsyncQueue queue = (AsyncQueue) this.tertiary;
        queue.executor.pool.setCorePoolSize(0);
        return task;
    }

    @Override
    public final void scheduleTask(int count) {
        // Work goes through the serializing executor, so it runs in order with the other tasks
        // this stream submits.
        SerializingExecutor executor = (SerializingExecutor) this.primary;
        ContextRunnable task = new ContextRunnable(this, new RequestAction(this, count, 7));
        executor.submit(task);
    }

    /**
     * Logs at most one telemetry event per 30-minute window. A stored -1 means nothing was logged
     * yet. For example, with the last time at 1,000,000 ms and now at 2,500,000 ms, the gap of
     * 1,500,000 is within the window and nothing is sent.
     */
    public final synchronized void logUsageEvent(int status, int detail, long start, long end) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        AtomicLong lastLogged = (AtomicLong) this.tertiary;
        // Reported at most once every 30 minutes.
        if (lastLogged.get() == -1L || elapsedRealtime - lastLogged.get() > 1800000L) {
            TelemetryClient client = (TelemetryClient) this.secondary;
            TelemetryData data = new TelemetryData(0, Arrays.asList(new MethodInvocation[]{new MethodInvocation(36301, status, 0, start, end, null, null, 0, detail)}));
            ((TelemetryClientImpl) client).log(data).addOnFailureListener(new TimestampListener(this, elapsedRealtime));
        }
    }

    @Override
    public final void setRetryCount(int limit) {
        ((StreamState) this.tertiary).messageLimit = limit;
    }

    @Override
    public final void onUploadComplete(String url, int status, Throwable error, byte[] response, Map headers) {
        // kind chooses the handler: 1 records an sGTM row result, 2 passes a batch result to the
        // manager, and every other kind finishes a queued upload.
        switch (this.kind) {
            case 1: {
                SgtmUploader uploader = (SgtmUploader) this.primary;
                uploader.checkWorkerThread();
                UploadRow row = (UploadRow) this.tertiary;
                UploadStatus result;
                // 200, 204 and 304 with no exception count as success for an sGTM row.
                if ((status == 200 || status == 204 || status == 304) && error == null) {
                    EventLogger logger = ((MeasurementService) uploader.host).logger;
                    MeasurementService.checkInitialized(logger);
                    logger.verbose.logValue(row.rowId, "[sgtm] Upload succeeded for row_id");
                    result = UploadStatus.SUCCESS;
                } else {
                    EventLogger logger = ((MeasurementService) uploader.host).logger;
                    MeasurementService.checkInitialized(logger);
                    logger.error.logFormatted("[sgtm] Upload failed for row_id. response, exception", row.rowId, status, error);
                    // A failing status becomes BACKOFF when it appears in the flag's
                    // comma-separated list. For example, a list of 429,503 with status 503 gives
                    // BACKOFF, while 500 gives FAILURE.
                    if (Arrays.asList(((String) Flags.backoffStatusCodes.get(null)).split(",")).contains(String.valueOf(status))) {
                        result = UploadStatus.BACKOFF;
                    } else {
                        result = UploadStatus.FAILURE;
                    }
                }
                AtomicReference reference = (AtomicReference) this.secondary;
                ServiceClient client = ((MeasurementService) uploader.host).getServiceClient();
                long rowId = row.rowId;
                // The result's code, row id and row timestamp are posted to the service client on
                // its worker thread.
                StatusUpdate update = new StatusUpdate(result.code, rowId, row.timestamp);
                client.assertOnWorkerThread();
                client.assertInitialized();
                AppInfo appInfo = client.getAppInfo(true);
                client.post(new ServiceTask(client, appInfo, update, 5));
                EventLogger logger = ((MeasurementService) uploader.host).logger;
                MeasurementService.checkInitialized(logger);
                logger.verbose.logValues(rowId, result, "[sgtm] Updated status for row_id");
                // The result is set under the reference's monitor, and every thread waiting on it
                // is woken so it can read the outcome.
                synchronized (reference) {
                    reference.set(result);
                    reference.notifyAll();
                }
                return;
            }
            case 2: {
                ((UploadManager) this.tertiary).onBatchUploaded(true, status, error, response, (String) this.primary, (List) this.secondary);
                return;
            }
            default: {
                QueuedUpload upload = (QueuedUpload) this.secondary;
                UploadManager manager = (UploadManager) this.tertiary;
                String appId = (String) this.primary;
                Checks.requireNonNull(manager);
                try {
                    // A null body becomes empty so the failure log can always decode it.
                    if (response == null) {
                        response = new byte[0];
                    }
                    // Here only 200 and 204 count as success. The uploaded row is deleted before
                    // anything else is scheduled.
                    if ((status == 200 || status == 204) && error == null) {
                        UploadDatabase database = manager.database;
                        UploadManager.checkInitialized(database);
                        database.deleteQueuedUpload(upload.id);
                        manager.getLogger().verbose.logValues(appId, status, "Successfully uploaded batch from upload queue. appId, status");
                        // If queue draining is enabled, the network is connected and this app
                        // still has queued uploads, the queue is drained at once instead of
                        // scheduling a later upload.
                        if (manager.getConfig().isEnabled(null, Flags.uploadQueueDrain)) {
                            NetworkMonitor monitor = manager.networkMonitor;
                            UploadManager.checkInitialized(monitor);
                            if (monitor.isConnected()) {
                                UploadDatabase queueDatabase = manager.database;
                                UploadManager.checkInitialized(queueDatabase);
                                if (queueDatabase.hasQueuedUploads(appId)) {
                                    manager.drainQueue(appId);
                                    return;
                                }
                            }
                        }
                        manager.scheduleUpload();
                        return;
                    }
                    String responseBody = new String(response, StandardCharsets.UTF_8);
                    // The log shows at most the first 32 characters of the body, and only when
                    // there was no exception.
                    String snippet = responseBody.substring(0, Math.min(32, responseBody.length()));
                    manager.getLogger().warning.logFormatted("Network upload failed. Will retry later. appId, status, error", appId, status,
                            error == null ? snippet : error);
                    UploadDatabase database = manager.database;
                    UploadManager.checkInitialized(database);
                    // A failed upload stays queued with its retry count raised, and another upload
                    // is scheduled.
                    database.incrementRetryCount(upload.id);
                    manager.scheduleUpload();
                } finally {
                    manager.uploading = false;
                    manager.processPending();
                }
                return;
            }
        }
    }

    @Override
    public final void close() {
        ((StreamState) this.tertiary).closed = true;
        SerializingExecutor executor = (SerializingExecutor) this.primary;
        ContextRunnable task = new ContextRunnable(this, new StreamRunnable(this, 1));
        executor.submit(task);
    }

    @Override
    public final Map getDocumentOverlays(String collectionId, IndexOffset offset, int limit) {
        // Every known parent of the collection id gives a collection path. For example, parents
        // users/a and users/b with id posts give users/a/posts and users/b/posts. The remote
        // documents in those collections after the offset are then read.
        List parents = ((CollectionIndex) this.tertiary).getCollectionParents(collectionId);
        ArrayList collections = new ArrayList<>(parents.size());
        for (ResourcePath parent : (List<ResourcePath>) parents) {
            collections.add((ResourcePath) parent.append(collectionId));
        }
        // A collection id with no parents yields an empty map without querying.
        if (collections.isEmpty()) {
            return Collections.emptyMap();
        }
        // SQLite limits bound arguments, so large queries are split into chunks.
        if (collections.size() * 9 < 900) {
            return this.queryRemoteDocuments(collections, offset, limit, null, null);
        }
        HashMap results = new HashMap<>();
        int end;
        for (int start = 0; start < collections.size(); start = end) {
            int size = collections.size();
            // Larger sets are queried 100 collections at a time with the same limit in each. For
            // example, 250 collections run as 0-100, 100-200 and 200-250.
            end = start + 100;
            results.putAll(this.queryRemoteDocuments(collections.subList(start, Math.min(size, end)), offset, limit, null, null));
        }
        OffsetComparator comparator = IndexOffset.comparator;
        // The merged chunks may hold more than limit entries. They are sorted by index offset, and
        // only the first limit are kept.
        if (results.size() > limit) {
            ArrayList entries = new ArrayList<>(results.entrySet());
            Collections.sort(entries, new OffsetEntryComparator(1, comparator));
            results = new HashMap<>();
            for (int i = 0; i < limit; i++) {
                results.put(((Map.Entry) entries.get(i)).getKey(), ((Map.Entry) entries.get(i)).getValue());
            }
        }
        return results;
    }

    @Override
    public final HashMap getOverlayedDocuments(Query query, IndexOffset offset, Set mutatedKeys, Counter counter) {
        // Reads one collection path with no row limit. The DocumentFilter built from the query and
        // the mutated keys is applied while rows are decoded.
        return this.queryRemoteDocuments(Collections.singletonList(query.path), offset, Integer.MAX_VALUE,
                new DocumentFilter(query, 3, mutatedKeys), counter);
    }

    @Override
    public final void saveOverlays(int largestBatchId, HashMap overlays) {
        // Each entry is stored under its collection group, collection path and document id. For
        // example, key users/a/posts/p1 gives group posts, the encoded path of users/a/posts, and
        // id p1.
        for (Map.Entry entry : (Set<Map.Entry>) overlays.entrySet()) {
            DocumentKey key = (DocumentKey) entry.getKey();
            Mutation mutation = (Mutation) entry.getValue();
            // A null mutation stops the loop with NullPointerException. Earlier entries have
            // already been written by then.
            if (mutation == null) {
                throw new NullPointerException(String.format(Locale.US, "null value for key: %s", key));
            }
            BasePath path = key.path;
            String collectionGroup = path.getSegment(path.segments.size() - 2);
            BasePath documentPath = key.path;
            String collectionPath = PathEncoder.encode((ResourcePath) documentPath.popLast());
            String documentId = documentPath.getLastSegment();
            ((SqlDatabase) this.primary).execute("INSERT OR REPLACE INTO document_overlays (uid, collection_group, collection_path, document_id, largest_batch_id, overlay_mutation) VALUES (?, ?, ?, ?, ?, ?)",
                    (String) this.tertiary, collectionGroup, collectionPath, documentId, largestBatchId, ((Serializer) ((ParamsHolder) this.secondary).value).encodeMutation(mutation).toByteArray());
        }
    }

    /**
     * trackDocument, untrackDocument, addReference, removeTarget and toggleDocument edit the
     * orphan-candidate set. That set exists only between onTransactionStarted and
     * onTransactionCommitted.
     */
    @Override
    public final void trackDocument(DocumentKey key) {
        ((Set) this.tertiary).add(key);
    }

    @Override
    public final void untrackDocument(DocumentKey key) {
        ((Set) this.tertiary).remove(key);
    }

    /**
     * The codec is passed on to the shared stream state.
     */
    @Override
    public final void registerDocument(Codec codec) {
        ((StreamState) this.tertiary).applyCodec(codec);
    }

    @Override
    public final void addReference(DocumentKey key) {
        ((Set) this.tertiary).add(key);
    }

    @Override
    public final void onTransactionCommitted() {
        // At commit, each candidate that is no longer pinned is removed from the document cache in
        // one call. The set is then dropped until the next transaction starts.
        ReferenceSet documentCache = ((MemoryPersistence) this.secondary).documentCache;
        ArrayList orphaned = new ArrayList<>();
        for (DocumentKey key : (Set<DocumentKey>) this.tertiary) {
            if (!this.isDocumentPinned(key)) {
                orphaned.add(key);
            }
        }
        documentCache.removeAll(orphaned);
        this.tertiary = null;
    }

    @Override
    public final void onTransactionStarted() {
        // Each transaction starts with an empty candidate set.
        this.tertiary = new HashSet<>();
    }

    @Override
    public final void addRemoteDocument(MutableDocument document, SnapshotVersion readTime) {
        // A zero read time is rejected, because read-time paging in queryRemoteDocuments needs an
        // instant strictly after the starting offset.
        Assert.hardAssert("Cannot add document to the RemoteDocumentCache with a read time of zero", !readTime.equals(SnapshotVersion.NONE));
        BaseMessage message = ((ParamsHolder) this.secondary).encodeDocument(document);
        SqlDatabase database = (SqlDatabase) this.primary;
        Object[] args = new Object[5];
        DocumentKey key = document.key;
        args[0] = PathEncoder.encode(key.path);
        // path_length is the document's own segment count. This is the same number
        // queryRemoteDocuments computes as the collection segments plus one.
        args[1] = key.path.segments.size();
        Timestamp timestamp = readTime.timestamp;
        args[2] = timestamp.seconds;
        args[3] = timestamp.nanos;
        args[4] = message.toByteArray();
        database.execute("INSERT OR REPLACE INTO remote_documents (path, path_length, read_time_seconds, read_time_nanos, contents) VALUES (?, ?, ?, ?, ?)",
                args);
        ((CollectionIndex) this.tertiary).addToCollectionParentIndex(key.getCollectionPath());
    }

    @Override
    public final long getLastBatchId() {
        // No batch is tracked here, so -1 is always returned.
        return -1L;
    }

    @Override
    public final void setReferenceDelegate(ReferenceSet references) {
        // This extra set is the last source that isDocumentPinned checks.
        this.primary = references;
    }

    @Override
    public final void flushPending() {
        // Flushing and closing both go through the same serializing executor, so they run in
        // submission order.
        SerializingExecutor executor = (SerializingExecutor) this.primary;
        ContextRunnable task = new ContextRunnable(this, new StreamRunnable(this, 0));
        executor.submit(task);
    }

    @Override
    public final HashMap getRemoteDocuments(Iterable keys) {
        // Every requested key is first mapped to an invalid document, so keys absent from the
        // table come back invalid rather than missing. Rows that are found replace those entries
        // when the decode tasks run.
        HashMap results = new HashMap<>();
        ArrayList paths = new ArrayList<>();
        for (DocumentKey key : (Iterable<DocumentKey>) keys) {
            paths.add(PathEncoder.encode(key.path));
            results.put(key, MutableDocument.newInvalidDocument(key));
        }
        BatchedQuery batches = new BatchedQuery((SqlDatabase) this.primary, paths);
        BackgroundQueue queue = new BackgroundQueue();
        while (batches.remaining.hasNext()) {
            batches.nextQuery().forEachRow(new DocumentRowConsumer(this, queue, results, 2));
        }
        // The map is complete only after the queued decode tasks finish.
        queue.drain();
        return results;
    }

    @Override
    public final void removeRemoteDocuments(ArrayList keys) {
        // An empty list leaves both the table and the index untouched.
        if (keys.isEmpty()) {
            return;
        }
        ArrayList paths = new ArrayList<>();
        SortedDocumentMap deleted = DocumentCollections.emptyDocumentMap;
        for (DocumentKey key : (ArrayList<DocumentKey>) keys) {
            paths.add(PathEncoder.encode(key.path));
            // Each removed key is recorded as a no-document with no read time, for the index
            // update below.
            deleted = deleted.insert(key, MutableDocument.newNoDocument(key, SnapshotVersion.NONE));
        }
        SqlDatabase database = (SqlDatabase) this.primary;
        List prefixArgs = Collections.emptyList();
        Iterator iterator = paths.iterator();
        while (iterator.hasNext()) {
            ArrayList batch = new ArrayList<>(prefixArgs);
            // With no prefix arguments, each DELETE binds at most 900 paths. For example, 2000
            // keys run as 900, 900 and 200.
            for (int i = 0; iterator.hasNext() && i < 900 - prefixArgs.size(); i++) {
                batch.add(iterator.next());
            }
            Object[] args = batch.toArray();
            database.execute("DELETE FROM remote_documents WHERE path IN (" + Util.repeatSequence("?", args.length, ", ") + ")", args);
        }
        ((CollectionIndex) this.tertiary).updateIndexEntries(deleted);
    }

    @Override
    public final HashMap getOverlaysForCollection(ResourcePath collection, int sinceBatchId) {
        HashMap overlays = new HashMap<>();
        BackgroundQueue queue = new BackgroundQueue();
        // Matches one exact collection path, so documents in subcollections are not included. Only
        // batches after sinceBatchId are returned.
        MultiStoreHandler query = ((SqlDatabase) this.primary).query("SELECT overlay_mutation, largest_batch_id FROM document_overlays WHERE uid = ? AND collection_path = ? AND largest_batch_id > ?");
        query.setQueryArgs((String) this.tertiary, PathEncoder.encode(collection), sinceBatchId);
        try (Cursor cursor = query.rawQuery()) {
            while (cursor.moveToNext()) {
                this.addOverlayRow(queue, overlays, cursor);
            }
        }
        queue.drain();
        return overlays;
    }

    @Override
    public final void start() {
        // The delayed task is kept in primary so stop can cancel it before it runs.
        long delay = IndexBackfiller.backfillDelay;
        BackfillRunnable backfill = new BackfillRunnable(15, this);
        this.primary = ((AsyncQueue) this.secondary).enqueueAfterDelay(TimerId.INDEX_BACKFILL, delay, backfill);
    }

    @Override
    public final void stop() {
        DelayedTask task = (DelayedTask) this.primary;
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public final Overlay getOverlay(DocumentKey key) {
        String collectionPath = PathEncoder.encode((ResourcePath) key.path.popLast());
        String documentId = key.path.getLastSegment();
        // A document has at most one overlay row for this uid, so only the first row is mapped.
        // The result is null when there is none.
        MultiStoreHandler query = ((SqlDatabase) this.primary).query("SELECT overlay_mutation, largest_batch_id FROM document_overlays WHERE uid = ? AND collection_path = ? AND document_id = ?");
        query.setQueryArgs((String) this.tertiary, collectionPath, documentId);
        return (Overlay) query.readFirstOrNull(new OverlayMapper(4, this));
    }

    @Override
    public final HashMap getAllOverlays(TreeSet keys) {
        // A custom comparator could interleave collections, which would break the grouping below.
        Assert.hardAssert("getOverlays() requires natural order", keys.comparator() == null);
        HashMap overlays = new HashMap<>();
        BackgroundQueue queue = new BackgroundQueue();
        ResourcePath collection = ResourcePath.EMPTY;
        ArrayList documentIds = new ArrayList<>();
        // Keys arrive sorted, so each collection's ids are contiguous.
        for (DocumentKey key : (TreeSet<DocumentKey>) keys) {
            if (!collection.equals(key.getCollectionPath())) {
                this.collectOverlaysInBatch(overlays, queue, collection, documentIds);
                collection = key.getCollectionPath();
                documentIds.clear();
            }
            documentIds.add(key.path.getLastSegment());
        }
        // The last collection's ids are queried here, because the loop only flushes when the
        // collection changes.
        this.collectOverlaysInBatch(overlays, queue, collection, documentIds);
        queue.drain();
        return overlays;
    }

    @Override
    public final void removeTarget(TargetData target) {
        TargetCache cache = ((MemoryPersistence) this.secondary).targetCache;
        // Every document the target matched becomes an orphan candidate before the target and its
        // references are removed.
        Iterator matchingKeys = cache.getMatchingKeys(target.targetId).iterator();
        while (matchingKeys.hasNext()) {
            DocumentKey key = (DocumentKey) matchingKeys.next();
            ((Set) this.tertiary).add(key);
        }
        cache.targets.remove(target.target);
        cache.references.removeReferencesForId(target.targetId);
    }

    @Override
    public final void toggleDocument(DocumentKey key) {
        // A pinned document is removed from the candidate set, and any other document is added to
        // it.
        if (this.isDocumentPinned(key)) {
            ((Set) this.tertiary).remove(key);
            return;
        }
        ((Set) this.tertiary).add(key);
    }

    @Override
    public final MutableDocument getRemoteDocument(DocumentKey key) {
        // Returns the single entry, which is an invalid document when no row exists.
        return (MutableDocument) this.getRemoteDocuments(Collections.singletonList(key)).get(key);
    }

    @Override
    public final void scheduleWork(MessageProducer producer) {
        SerializingExecutor executor = (SerializingExecutor) this.primary;
        // The producer's messages are handled on the serializing executor. The producer is also
        // passed to the closer runnable.
        ListenerRunnable task = new ListenerRunnable(this, new MessageRunnable(this, 1, producer), new MessageCloser(producer));
        executor.submit(task);
    }

    @Override
    public final void removeOverlaysForBatch(int batchId) {
        ((SqlDatabase) this.primary).execute("DELETE FROM document_overlays WHERE uid = ? AND largest_batch_id = ?", (String) this.tertiary, batchId);
    }

    /**
     * Kinds 18 and 19 start with empty attributes in secondary, and kind 19 also starts with an
     * empty list in primary. Other kinds set nothing beyond kind.
     */
    public MultiStoreHandler(int kind) {
        this.kind = kind;
        if (kind != 18) {
            if (kind != 19) {
                return;
            }
            this.primary = Collections.emptyList();
            this.secondary = Attributes.EMPTY;
            return;
        }
        this.secondary = Attributes.EMPTY;
    }

    public MultiStoreHandler(Context context, MeasurementService service) {
        this.kind = 0;
        // -1 marks that no telemetry event has been logged yet, so the first logUsageEvent call
        // always sends one.
        this.tertiary = new AtomicLong(-1L);
        TelemetryOptions options = new TelemetryOptions("measurement:api");
        this.secondary = new TelemetryClientImpl(context, TelemetryClientImpl.API, options, ApiSettings.DEFAULT);
        this.primary = service;
    }

    public MultiStoreHandler(StateSource source, ResultCallback callback) {
        this.kind = 5;
        this.primary = callback;
        this.secondary = source;
        // The observer is attached at construction, so state changes reach it from then on.
        StateObserver observer = new StateObserver(1, this);
        this.tertiary = observer;
        source.addObserver(observer);
    }

    public MultiStoreHandler(Object first, int kind, Object second) {
        this.kind = kind;
        this.primary = first;
        this.secondary = second;
    }

    public MultiStoreHandler(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.primary = first;
        this.secondary = second;
        this.tertiary = third;
    }

    public MultiStoreHandler(CallContext context, Headers headers, CallOptions options) {
        this.kind = 21;
        this.tertiary = context;
        this.primary = headers;
        this.secondary = options;
    }

    /**
     * The reference-delegate role starts with only the persistence. The extra reference set and
     * the transaction candidate set are filled in later.
     */
    public MultiStoreHandler(MemoryPersistence persistence) {
        this.kind = 10;
        this.secondary = persistence;
    }

    public MultiStoreHandler(Status status, Object value) {
        // Marker 0 builds the same result as the three-argument form.
        this(status, value, 0);
    }

    public MultiStoreHandler(SqlDatabase database, ParamsHolder serializerHolder, User user) {
        this.kind = 11;
        this.primary = database;
        this.secondary = serializerHolder;
        String uid = user.uid;
        // A null uid is stored as an empty string, so the uid argument of the overlay queries is
        // never bound as null.
        this.tertiary = uid == null ? "" : uid;
    }

    public MultiStoreHandler(StreamListener listener, StreamListener framedListener, StreamState state) {
        this.kind = 20;
        // Incoming data flows through the deframer, which is wrapped by the framed stream. The
        // shared state keeps the stream as its framer for later writes.
        Deframer deframer = new Deframer(listener);
        this.primary = deframer;
        FramedStream stream = new FramedStream(deframer, framedListener);
        this.secondary = stream;
        state.framer = stream;
        this.tertiary = state;
    }

    public MultiStoreHandler(Status status, Object value, int marker) {
        this.kind = 17;
        // A null status is rejected at construction, and tertiary starts empty.
        Preconditions.checkNotNull(status, "status");
        this.primary = status;
        this.secondary = value;
        this.tertiary = null;
    }

    public MultiStoreHandler(Context context, ParamsHolder params, ExecutorService executorService) {
        // The notification role: showNotification runs image downloads on the executor and reads
        // the payload from the params holder.
        this.kind = 16;
        this.primary = executorService;
        this.secondary = context;
        this.tertiary = params;
    }

    public MultiStoreHandler(Worker worker) {
        this.kind = 7;
        this.primary = worker;
        // The worker role starts with its own new AsyncQueue in tertiary.
        this.tertiary = new AsyncQueue();
    }

    public MultiStoreHandler(IndexBackfiller backfiller, AsyncQueue queue) {
        // The backfill role keeps the backfiller and its queue. start and stop later manage the
        // delayed task in primary.
        this.kind = 9;
        this.tertiary = backfiller;
        this.secondary = queue;
    }

    public MultiStoreHandler(SyncCoordinator coordinator) {
        this.kind = 8;
        this.primary = coordinator;
        // The coordinator role starts with an empty set in secondary and an empty list in
        // tertiary.
        this.secondary = new HashSet<>();
        this.tertiary = new ArrayList<>();
    }
}
