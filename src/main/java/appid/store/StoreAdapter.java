/*
 * Adapts one held object, target, to many callback and helper interfaces; kind tags which role an
 * instance was built for, and each method casts target to the type that role needs. Roles include
 * a protobuf field writer over a CodedOutput, a forwarder of stream and settings calls to a
 * ForwardingTarget's delegate, and a SharedPreferences-backed store. Others build a ComponentGraph
 * from an Application, route log calls, rewrite app set ID failures, register measurement event
 * listeners and format name/value pairs in toString. Calling a method on an instance built for
 * another role fails with ClassCastException, since only toString reads kind.
 */
package appid.store;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BadParcelableException;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import forwarding.ForwardingTarget;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.internal.ads.ErrorListener;
import com.google.android.gms.internal.ads.ErrorRecord;
import com.google.android.gms.internal.ads.PayloadListener;
import com.google.android.gms.internal.ads.ResultListener;
import com.google.android.gms.internal.ads.RootBinding;
import com.google.android.gms.internal.ads.Tasks;
import com.google.android.gms.internal.ads.r61;
import com.google.android.gms.internal.measurement.EventListenerWrapper;
import com.google.android.gms.internal.measurement.MeasurementClient;
import com.google.android.gms.internal.measurement.RegisterListenerTask;
import com.google.protobuf.BaseMessage;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutput;
import com.google.protobuf.NameValueList;
import com.google.protobuf.WireFormat;
import com.google.protobuf.WireSchema;

import streaming.StreamCallbacks;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.ApplicationModule;

import rpc.CallStatus;
import rpc.Headers;

import injection.BindingKey;
import injection.BindingKeys;
import injection.BoundValue;
import injection.ComponentGraph;
import injection.CompositeBinding;
import injection.ConsentUpdater;
import injection.ConstantBinding;
import injection.DefaultBinding;
import injection.GraphBinding;
import injection.IndexedBinding;
import injection.ModuleBinding;
import injection.ModuleFactory;
import injection.Providers;
import injection.ValueFactory;
import injection.ValueSource;
import injection.ValueStore;

import payload.Payload;

import analytics.ConsentState;
import analytics.ConsentStates;
import analytics.LogChannels;
import analytics.LogWriter;
import analytics.NetworkCallback;
import analytics.ResponseProcessor;
import analytics.ServiceHolder;
import analytics.ServiceRuntime;
import analytics.StateHolder;

import async.AsyncResult;
import async.ResultTransform;
import consent.ConsentDialog;
import consent.FormLoadListener;
import consent.InfoUpdateListener;
import tracking.TimingListener;
import framing.FrameHandler;
import tracing.Traces;
import rpcclient.ClientStream;
import rpcclient.StreamState;
import encoding.Encodings;
import metrics.MetricsHost;
import appset.AppSetIdClient;
import frames.SettingsFrame;
import streams.StreamEntry;
import serialization.EncoderConfig;
import serialization.StreamEncoder;
import events.EventListener;
import settings.Preset;
import compat.ContextFiles;
import wiring.GraphReference;
import registry.SharedValues;

/**
 * Every interface method works on the same two fields, so a single instance serves only the
 * interfaces whose target type matches what its constructor stored.
 */
public final class StoreAdapter implements ResultListener, r61, ResultTransform, FormLoadListener, ValueFactory, InfoUpdateListener, NetworkCallback, TimingListener, StreamCallbacks, FrameHandler {
    /**
     * Set by each constructor (5, 7, 10, 16, 17, 19, 21, 22, 25) or by the caller of the
     * two-argument constructor; only toString reads it, where 25 selects pair formatting.
     */
    public int kind;
    /**
     * The object each method casts to its own expected type, such as CodedOutput, ClientStream,
     * SharedPreferences, List or ServiceHolder.
     */
    public Object target;

    /**
     * Stores both values as given with no checks; forConsentCode uses it with kind 10.
     */
    public StoreAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Maps only a code of exactly one character; a null or empty code, or one of two or more
     * characters such as "ab", gives ConsentState.UNINITIALIZED.
     */
    public static StoreAdapter forConsentCode(String code) {
        ConsentState state = !TextUtils.isEmpty(code) && code.length() <= 1 ? ConsentStates.fromCode(code.charAt(0)) : ConsentState.UNINITIALIZED;
        return new StoreAdapter(10, state);
    }

    /**
     * Joins the parts with fixed separators, for example taggedKey("a", "b") gives "a|T|b|*"; a
     * null part becomes the text "null" through string concatenation.
     */
    public static String taggedKey(String first, String second) {
        return first + "|T|" + second + "|*";
    }

    public final void writeFixed64(int fieldNumber, long value) throws IOException {
        ((CodedOutput) target).writeFixed64(fieldNumber, value);
    }

    /**
     * The float's raw IEEE bits go out as a 32-bit fixed field, so 1.0f is written as 0x3F800000
     * and NaN payloads keep their exact bits.
     */
    public final void writeFloat(float value, int fieldNumber) throws IOException {
        CodedOutput output = (CodedOutput) target;
        output.writeFixed32(fieldNumber, Float.floatToRawIntBits(value));
    }

    public final void writeGroup(int fieldNumber, WireSchema schema, Object message) throws IOException {
        CodedOutput output = (CodedOutput) target;
        BaseMessage value = (BaseMessage) message;
        // The start tag and the end tag at the bottom must carry the same fieldNumber, or a reader
        // cannot match the group's close to its open.
        output.writeTag(fieldNumber, WireFormat.WIRETYPE_START_GROUP);
        // The schema writes the group's fields through output.fieldWriter, which the CodedOutput
        // constructor below points back at this adapter. The end marker must come after them.
        schema.writeTo(value, output.fieldWriter);
        output.writeTag(fieldNumber, WireFormat.WIRETYPE_END_GROUP);
    }

    /**
     * Builds the request path from the method's full name; when a payload is given, the stream is
     * switched to GET and the payload is carried base64-encoded in the query string.
     */
    public final void writeHeaders(Headers headers, byte[] payload) {
        Traces.start();
        try {
            String path = "/" + ((ClientStream) target).method.fullName;
            // For a method named "svc/M" with a payload, the path becomes "/svc/M?" followed by
            // the base64 text; with a null payload it stays "/svc/M" and useGet is left unchanged.
            if (payload != null) {
                ((ClientStream) target).useGet = true;
                path = path + "?" + Encodings.BASE64.encode(payload);
            }
            // The stream state's own lock is held while the headers and path are written into it.
            synchronized (((ClientStream) target).state.lock) {
                StreamState.writeHeaders(((ClientStream) target).state, headers, path);
            }
        } catch (Throwable e) {
            try {
                Traces.INSTANCE.getClass();
            } catch (Throwable closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
        Traces.INSTANCE.getClass();
    }

    public final void writeInt32(int fieldNumber, int value) throws IOException {
        ((CodedOutput) target).writeInt32(fieldNumber, value);
    }

    /**
     * Protobuf int64 and uint64 share the varint encoding of the raw 64 bits, so the signed value
     * is passed to writeUInt64 unchanged and a negative value takes the full ten bytes.
     */
    public final void writeInt64(int fieldNumber, long value) throws IOException {
        ((CodedOutput) target).writeUInt64(fieldNumber, value);
    }

    public final void writeMessage(int fieldNumber, WireSchema schema, Object message) throws IOException {
        ((CodedOutput) target).writeMessage(fieldNumber, (BaseMessage) message, schema);
    }

    public final void writeFixed32(int fieldNumber, int value) throws IOException {
        ((CodedOutput) target).writeFixed32(fieldNumber, value);
    }

    /**
     * sfixed64 and fixed64 write the same eight raw bytes, so the sign needs no separate handling.
     */
    public final void writeSFixed64(int fieldNumber, long value) throws IOException {
        ((CodedOutput) target).writeFixed64(fieldNumber, value);
    }

    // zigzag encoding
    public final void writeSInt32(int fieldNumber, int value) throws IOException {
        ((CodedOutput) target).writeUInt32(fieldNumber, value >> 31 ^ value << 1);
    }

    // zigzag encoding
    public final void writeSInt64(int fieldNumber, long value) throws IOException {
        ((CodedOutput) target).writeUInt64(fieldNumber, value >> 63 ^ value << 1);
    }

    public final void writeUInt32(int fieldNumber, int value) throws IOException {
        ((CodedOutput) target).writeUInt32(fieldNumber, value);
    }

    public final void writeUInt64(int fieldNumber, long value) throws IOException {
        ((CodedOutput) target).writeUInt64(fieldNumber, value);
    }

    /**
     * Requires target to be an Application; a null target throws IllegalStateException naming the
     * Application class.
     */
    public final ComponentGraph buildGraph() {
        Object value = target;
        if (value == null) {
            String message = String.valueOf(Application.class.getCanonicalName()).concat(" must be set");
            throw new IllegalStateException(message);
        }
        Application application = (Application) value;
        ComponentGraph graph = new ComponentGraph();
        // The graph is given a reference to itself before any provider is built.
        graph.self = graph;
        if (application == null) {
            throw new NullPointerException("instance cannot be null");
        }
        ApplicationModule module = new ApplicationModule(application);
        graph.module = module;
        // The base provider is created first because ModuleBinding, ModuleFactory,
        // CompositeBinding, GraphBinding and RootBinding below all take it.
        graph.baseProvider = Providers.cached(new IndexedBinding(module, 0));
        graph.defaultProvider = Providers.cached(DefaultBinding.INSTANCE);
        GraphReference reference = new GraphReference(10, graph);
        // The adapter provider wraps a StoreAdapter over a GraphReference to this same graph, so
        // later bindings can reach back into it.
        graph.adapterProvider = Providers.cached(new StoreAdapter(reference));
        ValueSource base = graph.baseProvider;
        graph.moduleBinding = new ModuleBinding(module, base);
        ValueSource constant = Providers.cached(new ConstantBinding(2, 0));
        graph.constantProvider = constant;
        ModuleFactory factory = new ModuleFactory(module, base);
        graph.factory = factory;
        CompositeBinding composite = new CompositeBinding(constant, factory, base);
        ValueSource defaults = graph.defaultProvider;
        ValueSource adapters = graph.adapterProvider;
        ValueSource bindings = graph.moduleBinding;
        GraphBinding binding = new GraphBinding(module, defaults, base, adapters, bindings, composite, constant);
        // Built last because GraphBinding needs every provider created above; callers read the
        // result from graph.rootProvider.
        graph.rootProvider = Providers.cached(new RootBinding(base, binding, adapters, 27, 0));
        return graph;
    }

    /**
     * Level 1 picks firstLevel, 2 a second-level writer, 4 fourthLevel, 5 a fifth-level writer,
     * and any other value (0, 3, 6 and so on) defaultLevel. At levels 2 and 5, flagged wins:
     * flagged true gives the Flagged writer; flagged false with secondary false gives Unflagged;
     * flagged false with secondary true gives the plain writer.
     */
    public final void log(int level, String message, List args, boolean flagged, boolean secondary) {
        int index = level - 1;
        LogWriter writer;
        if (index != 0) {
            if (index != 1) {
                if (index != 3) {
                    if (index != 4) {
                        LogChannels channels = ((ServiceHolder) target).runtime.logChannels;
                        // Each branch calls ensureInitialized on the channels before reading a
                        // writer from them.
                        ServiceRuntime.ensureInitialized(channels);
                        writer = channels.defaultLevel;
                    } else if (flagged) {
                        LogChannels channels = ((ServiceHolder) target).runtime.logChannels;
                        ServiceRuntime.ensureInitialized(channels);
                        writer = channels.fifthLevelFlagged;
                    } else if (!secondary) {
                        LogChannels channels = ((ServiceHolder) target).runtime.logChannels;
                        ServiceRuntime.ensureInitialized(channels);
                        writer = channels.fifthLevelUnflagged;
                    } else {
                        LogChannels channels = ((ServiceHolder) target).runtime.logChannels;
                        ServiceRuntime.ensureInitialized(channels);
                        writer = channels.fifthLevel;
                    }
                } else {
                    LogChannels channels = ((ServiceHolder) target).runtime.logChannels;
                    ServiceRuntime.ensureInitialized(channels);
                    writer = channels.fourthLevel;
                }
            } else if (flagged) {
                LogChannels channels = ((ServiceHolder) target).runtime.logChannels;
                ServiceRuntime.ensureInitialized(channels);
                writer = channels.secondLevelFlagged;
            } else if (!secondary) {
                LogChannels channels = ((ServiceHolder) target).runtime.logChannels;
                ServiceRuntime.ensureInitialized(channels);
                writer = channels.secondLevelUnflagged;
            } else {
                LogChannels channels = ((ServiceHolder) target).runtime.logChannels;
                ServiceRuntime.ensureInitialized(channels);
                writer = channels.secondLevel;
            }
        } else {
            LogChannels channels = ((ServiceHolder) target).runtime.logChannels;
            ServiceRuntime.ensureInitialized(channels);
            writer = channels.firstLevel;
        }
        // One argument logs (arg0, message), two log (arg0, arg1, message), and three log
        // (message, arg0, arg1, arg2). An empty list or four or more arguments log only the
        // message, and the extra arguments are dropped.
        int size = args.size();
        if (size != 1) {
            if (size != 2) {
                if (size != 3) {
                    writer.log(message);
                    return;
                }
                writer.log(message, args.get(0), args.get(1), args.get(2));
                return;
            }
            writer.log(args.get(0), args.get(1), message);
            return;
        }
        writer.log(args.get(0), message);
    }

    /**
     * Looks up delegate() on every call and forwards unchanged; the settings, relay, entry and
     * release methods below follow the same pattern.
     */
    @Override
    public final void applyStatus(int streamId, CallStatus status) {
        ((ForwardingTarget) target).delegate().applyStatus(streamId, status);
    }

    /**
     * Records elapsed wall-clock time under id: a start of 1000 read at 1250 records 250.
     */
    @Override
    public final void onTimed(int id, long startMillis) {
        ((MetricsHost) target).recorder.record(id, System.currentTimeMillis() - startMillis);
    }

    /**
     * All five values are passed through unchanged to the response processor.
     */
    @Override
    public final void onNetworkResult(String name, int status, Throwable error, byte[] body, Map headers) {
        ((ResponseProcessor) target).process(name, status, error, body, headers);
    }

    /**
     * Records the same elapsed time as onTimed plus the reason, with null for the two other detail
     * arguments.
     */
    @Override
    public final void onTimedFailure(int id, String reason, long startMillis) {
        ((MetricsHost) target).recorder.recordDetailed(id, System.currentTimeMillis() - startMillis, null, null, reason);
    }

    @Override
    public final Object transform(AsyncResult result) {
        AppSetIdClient client = (AppSetIdClient) target;
        // Only failed, non-canceled results are touched. For the ApiException status codes listed,
        // the result is replaced by the client's fallback request or by a failed result with a
        // fixed message. Every other code or exception passes through unchanged.
        if (!result.isSuccessful() && !result.isCanceled()) {
            Exception e = result.getException();
            if (e instanceof ApiException) {
                int statusCode = ((ApiException) e).getStatusCode();
                // Codes 43001, 43002, 43003 and 17 go to the fallback request. Code 43000 becomes
                // a failed result with the internal-error message and 15 one with the timed-out
                // message; any other ApiException code is returned as is.
                if (statusCode != 43001 && statusCode != 43002 && statusCode != 43003 && statusCode != 17) {
                    if (statusCode == 43000) {
                        result = Tasks.forException(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
                    } else if (statusCode == 15) {
                        result = Tasks.forException(new Exception("The operation to get app set ID timed out. Please try again later."));
                    }
                } else {
                    result = client.fallback.requestInfo();
                }
            }
        }
        return result;
    }

    @Override
    public final void applySettings(SettingsFrame settings) {
        ((ForwardingTarget) target).delegate().applySettings(settings);
    }

    @Override
    public final void acknowledgeSettings(SettingsFrame settings) {
        ((ForwardingTarget) target).delegate().acknowledgeSettings(settings);
    }

    /**
     * The result must be a Payload; any other type throws ClassCastException before the listener
     * is reached.
     */
    @Override
    public final void onSuccess(Object result) {
        ((PayloadListener) target).onPayload((Payload) result);
    }

    @Override
    public final void relayStatus(int streamId, CallStatus status) {
        ((ForwardingTarget) target).delegate().relayStatus(streamId, status);
    }

    @Override
    public final StreamEntry entryFor(int streamId) {
        return ((ForwardingTarget) target).delegate().entryFor(streamId);
    }

    @Override
    public final void release(int streamId) {
        ((ForwardingTarget) target).delegate().release(streamId);
    }

    /**
     * Synchronized on this adapter, so concurrent adds through the same instance are serialized;
     * target is the ArrayList made by StoreAdapter(int) for any kind other than 19.
     */
    public final synchronized void addRunnable(Runnable runnable) {
        ((List) target).add(runnable);
    }

    /**
     * commit writes synchronously; its boolean result is ignored.
     */
    public final synchronized void clearAll() {
        ((SharedPreferences) target).edit().clear().commit();
    }

    /**
     * prepare runs before the toggle is cleared, both under the holder's monitor; activate follows
     * the same order to set it.
     */
    public final void deactivate() {
        StateHolder holder = (StateHolder) target;
        synchronized (holder) {
            holder.prepare();
            holder.toggle.set(false);
        }
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentDialog form) {
        ((AtomicReference) target).set(form);
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        ((ConsentUpdater) target).update(false);
    }

    /**
     * The message may be null when the throwable has none; the record carries that message with
     * the fixed values 7 and 0.
     */
    @Override
    public final void onFailure(Throwable e) {
        ErrorListener lockable = (PayloadListener) target;
        String message = e.getMessage();
        // The listener's monitor is held only while onError runs.
        synchronized (lockable) {
            lockable.onError(new ErrorRecord(message, 7, 0));
        }
    }

    public final void activate() {
        StateHolder holder = (StateHolder) target;
        synchronized (holder) {
            holder.prepare();
            holder.toggle.set(true);
        }
    }

    /**
     * An IOException from encoding is swallowed, and whatever text was written up to that point is
     * returned.
     */
    public final String encode(Object value) {
        StringWriter writer = new StringWriter();
        try {
            encode(value, writer);
        } catch (IOException e) {}
        return writer.toString();
    }

    /**
     * A fresh encoder is built from target's configuration on each call; add, then finish, then
     * flush must run in this order so all output reaches the writer.
     */
    public final void encode(Object value, Writer writer) throws IOException {
        EncoderConfig config;
        StreamEncoder encoder = new StreamEncoder(writer, (config = (EncoderConfig) target).objectHandlers, config.valueHandlers, config.defaultHandler, config.options);
        encoder.add(value);
        encoder.finish();
        encoder.output.flush();
    }

    /**
     * True only when the preferences hold no entries of any type.
     */
    public final synchronized boolean isEmpty() {
        return ((SharedPreferences) target).getAll().isEmpty();
    }

    @Override
    public final String toString() {
        // Kind 25 prints each pair as "name: value" on its own line: entries a, 1, b, 2 give "a:
        // 1\nb: 2\n", and an empty array gives "". Every other kind uses Object.toString.
        switch (kind) {
            case 25:
                {
                    // name/value pairs are stored one after the other
                    StringBuilder builder = new StringBuilder();
                    // Integer division drops an unpaired last entry, so 5 entries print as 2
                    // pairs.
                    int pairs = ((String[]) target).length / 2;
                    for (int pair = 0; pair < pairs; pair++) {
                        int position = pair * 2;
                        String value = null;
                        String name;
                        if (position >= 0) {
                            String[] entries = (String[]) target;
                            if (position < entries.length) {
                                name = entries[position];
                            } else {
                                name = null;
                            }
                        } else {
                            name = null;
                        }
                        builder.append(name);
                        builder.append(": ");
                        if (++position >= 0) {
                            String[] entries = (String[]) target;
                            if (position < entries.length) {
                                value = entries[position];
                            }
                        }
                        builder.append(value);
                        builder.append("\n");
                    }
                    return builder.toString();
                }
            default:
                return super.toString();
        }
    }

    /**
     * Duplicates are found by equals against the first element of each stored Pair while the list
     * is locked; a duplicate logs a warning and returns without creating a wrapper.
     */
    public final void registerEventListener(EventListener listener) {
        MeasurementClient client = (MeasurementClient) target;
        ArrayList listeners = client.listeners;
        EventListenerWrapper wrapper;
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                if (listener.equals(((Pair) listeners.get(i)).first)) {
                    Log.w(client.tag, "OnEventListener already registered.");
                    return;
                }
            }
            wrapper = new EventListenerWrapper(listener);
            // The Pair is stored before any registration attempt, so it stays in the list even
            // when the direct call below fails.
            listeners.add(new Pair(listener, wrapper));
        }
        // The listener is registered directly when client.service is present. If that call throws
        // one of the listed exceptions, or client.service is null, registration is posted through
        // client.post instead.
        if (client.service != null) {
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                client.service.registerOnMeasurementEventListener(wrapper);
                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException e) {
                Log.w(client.tag,
                        "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }
        // Reached when client.service is null or the direct call threw one of the caught
        // exceptions; the task receives the same wrapper that was stored in the list.
        client.post(new RegisterListenerTask(client, wrapper, 2));
    }

    public final void writeBool(int fieldNumber, boolean value) throws IOException {
        ((CodedOutput) target).writeBool(fieldNumber, value);
    }

    public final void writeBytes(int fieldNumber, ByteString value) throws IOException {
        ((CodedOutput) target).writeBytes(fieldNumber, value);
    }

    /**
     * The double's raw IEEE bits go out as a 64-bit fixed field, so 1.0 is written as
     * 0x3FF0000000000000.
     */
    public final void writeDouble(int fieldNumber, double value) throws IOException {
        CodedOutput output = (CodedOutput) target;
        output.writeFixed64(fieldNumber, Double.doubleToRawLongBits(value));
    }

    /**
     * Enum values use int32 encoding, so a negative enum value is passed to writeInt32 like any
     * signed int.
     */
    public final void writeEnum(int fieldNumber, int value) throws IOException {
        ((CodedOutput) target).writeInt32(fieldNumber, value);
    }

    /**
     * sfixed32 and fixed32 write the same four raw bytes, so the signed value passes through
     * unchanged.
     */
    public final void writeSFixed32(int fieldNumber, int value) throws IOException {
        ((CodedOutput) target).writeFixed32(fieldNumber, value);
    }

    /**
     * Each call builds a new BoundValue over target's store and the DEFAULT key, after
     * checkNotNull on that key.
     */
    @Override
    public final Object get() {
        BindingKey key = BindingKeys.DEFAULT;
        Tasks.checkNotNull(key);
        return new BoundValue((ValueStore) target, key);
    }

    /**
     * Sets kind 5 only; target stays null.
     */
    public StoreAdapter(Preset preset) {
        kind = 5;
    }

    public StoreAdapter(ValueSource source) {
        kind = 7;
        target = source;
    }

    /**
     * Throws NullPointerException("output") before any field is set; it then points
     * output.fieldWriter at this adapter so writeGroup's schema writes come back here.
     */
    public StoreAdapter(CodedOutput output) {
        kind = 22;
        if (output == null) {
            throw new NullPointerException("output");
        }
        target = output;
        output.fieldWriter = this;
    }

    public StoreAdapter(NameValueList source, int flags) {
        this(source);
    }

    public StoreAdapter(NameValueList source) {
        kind = 25;
        List values = source.namesAndValues;
        // Copies source.namesAndValues into an array, which toString reads as name/value pairs for
        // kind 25.
        target = (String[]) values.toArray(new String[values.size()]);
    }

    /**
     * Kind 16, so target becomes a new empty ArrayList.
     */
    public StoreAdapter() {
        this(16);
    }

    /**
     * Kind 19 gets the shared SharedValues.EMPTY; every other kind, such as 16 or 17, gets its own
     * new ArrayList.
     */
    public StoreAdapter(int kind) {
        this.kind = kind;
        if (kind != 19) {
            target = new ArrayList<>();
            return;
        }
        target = SharedValues.EMPTY;
    }

    /**
     * The marker lives in the no-backup directory, which Android does not restore. A missing
     * marker next to preferences that already hold entries therefore means the preferences came
     * back from a restore, and they are cleared.
     */
    public StoreAdapter(Context context) {
        kind = 21;
        target = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        File directory = ContextFiles.noBackupDir(context);
        File marker = new File(directory, "com.google.android.gms.appid-no-backup");
        if (!marker.exists()) {
            try {
                // isEmpty is checked only after createNewFile returns true, so the clear runs
                // once, when the marker is first made.
                if (marker.createNewFile() && !isEmpty()) {
                    Log.i("FirebaseMessaging", "App restored, clearing state");
                    clearAll();
                }
            } catch (IOException e) {
                // On IOException the marker stays missing, so the same check runs again on the
                // next construction; the error is logged only when debug logging is enabled.
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Kind 17; every forwarding method casts target back to ForwardingTarget.
     */
    public StoreAdapter(ForwardingTarget forwarding) {
        this(17, forwarding);
    }

    /**
     * Delegates to kind 19, so target becomes SharedValues.EMPTY whatever value is passed.
     */
    public StoreAdapter(Object value) {
        this(19);
    }
}
