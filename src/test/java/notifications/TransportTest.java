/*
 * Tests check that a StoreAdapter uses a GET path carrying the payload only when one is given, and
 * that it forwards every callback to a delegate fetched anew from its target. They also check how
 * a MultiStoreHandler orders produced messages, outbound writes, request tasks and close. Events
 * go into the shared seen list, so one equality assertion checks order as well as content, and the
 * handler writes into a StreamState that the test reads back.
 */
package notifications;

import static org.junit.Assert.*;

import appid.store.StoreAdapter;
import forwarding.ForwardingTarget;
import frames.SettingsFrame;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import rpc.CallStatus;
import rpc.Codec;
import rpc.Headers;
import rpcclient.ClientStream;
import streaming.StreamCallbacks;
import streams.StreamEntry;
import transport.MessageProducer;
import transport.StreamListener;
import transport.StreamState;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    List<Object> seen = new ArrayList<>();
    StreamState state = new StreamState();

    /**
     * Hands out the messages in order; after the last one it.next() throws, so tests end a batch
     * with null, and close() logs "closed" into seen.
     */
    MessageProducer producer(Object... messages) {
        Iterator<Object> it = Arrays.asList(messages).iterator();
        return new MessageProducer() {
            public Object next() {
                return it.next();
            }

            public void close() {
                seen.add("closed");
            }
        };
    }

    @Test
    public void headersGoGetOnlyWithPayload() {
        ClientStream get = new ClientStream(new ClientStream.Method("s.S/M"));
        Headers h = new Headers();
        new StoreAdapter(0, get).writeHeaders(h, new byte[] {1, 2, (byte) 0xFB});
        assertSame(h, get.state.headers);
        // A payload is appended to the path in encoded form after "?" and selects GET.
        assertEquals("/s.S/M?AQL7", get.state.path);
        assertTrue(get.useGet);

        ClientStream post = new ClientStream(get.method);
        // Same method with no headers and no payload: the path stays bare and the call is not GET.
        new StoreAdapter(0, post).writeHeaders(null, null);
        assertEquals("/s.S/M", post.state.path);
        assertFalse(post.useGet);
    }

    @Test
    public void forwardsToFreshDelegate() {
        StreamEntry entry = new StreamEntry();
        // The count lives in an array so the lambda can increment it; each call fetches a fresh
        // delegate, so the prefix 1 to 6 in seen equals the call's position.
        int[] asked = {0};
        ForwardingTarget target = () -> {
            int n = ++asked[0];
            return (StreamCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[] {StreamCallbacks.class}, (p, m, a) -> {
                        seen.add(n + m.getName() + a[0]);
                        // Every call returns entry; for void methods the proxy discards it, while
                        // entryFor(5) passes it back.
                        return entry;
                    });
        };
        StoreAdapter adapter = new StoreAdapter(target);
        SettingsFrame frame = new SettingsFrame();
        adapter.applyStatus(3, new CallStatus());
        adapter.relayStatus(4, null);
        adapter.applySettings(frame);
        adapter.acknowledgeSettings(frame);
        assertSame(entry, adapter.entryFor(5));
        adapter.release(6);
        assertEquals(List.of("1applyStatus3", "2relayStatus4", "3applySettings" + frame,
                "4acknowledgeSettings" + frame, "5entryFor5", "6release6"), seen);
    }

    @Test
    public void framedStreamRuns() {
        StreamListener in = seen::add;
        MultiStoreHandler stream = new MultiStoreHandler(in, m -> seen.add("out " + m), state);
        Codec codec = new Codec() {};
        // The retry count set here shows up as state.messageLimit once the codec is registered.
        stream.setRetryCount(4);
        stream.registerDocument(codec);
        assertSame(codec, state.codec);
        assertEquals(4, state.messageLimit);

        stream.scheduleWork(producer("a", "b", "c", null));
        stream.scheduleTask(2);
        state.framer.write("x");
        stream.flushPending();
        state.framer.write("y");
        stream.createTask().run();
        state.framer.write("z");
        stream.close();
        // The producer is closed before its messages reach the listener, only the two requested
        // messages arrive ("c" never does), and each framer write is passed out in order after
        // them.
        assertEquals(List.of("closed", "a", "b", "out x", "out y", "out z"), seen);
        assertTrue(state.closed && state.framer.closed);
    }

    @Test
    public void tasksRunInOrderAndFailureClosesProducer() {
        MultiStoreHandler[] stream = new MultiStoreHandler[1];
        StreamListener in = m -> {
            seen.add(m);
            stream[0].close();
        };
        stream[0] = new MultiStoreHandler(in, in, state);
        stream[0].scheduleWork(producer("a", "b", "c", null));
        // The close asked for on "a" runs after the request task.
        stream[0].scheduleTask(2);
        // After the close, this request delivers nothing more, so seen still ends at "b".
        stream[0].scheduleTask(1);
        assertEquals(List.of("closed", "a", "b"), seen);
        assertTrue(state.framer.closed);

        StreamState failed = new StreamState();
        stream[0] = new MultiStoreHandler(in, in, failed);
        stream[0].scheduleTask(1);
        // With no null at the end, next() throws; the close asked for on "d" still runs.
        assertThrows(RuntimeException.class, () -> stream[0].scheduleWork(producer("d")));
        // The failed run adds "d" and a second producer close to what the first half left in seen.
        assertEquals(List.of("closed", "a", "b", "d", "closed"), seen);
        assertTrue(failed.framer.closed);
    }
}
