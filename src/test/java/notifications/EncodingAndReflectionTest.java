/*
 * Covers encoding and reflection roles of the handlers: text encoding through StoreAdapter with
 * per-class object and value handlers, stream encoding with MultiStoreHandler, public-method
 * lookup and invocation, a token result builder, and observer registration. Base and Hidden give a
 * public superclass with a non-public subclass, so method lookup must climb to Base. boom throws a
 * checked or an unchecked exception depending on its argument.
 */
package notifications;

import static org.junit.Assert.*;

import appid.store.StoreAdapter;
import encoding.*;
import java.io.*;
import java.util.*;
import monitors.StateSource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import results.ResultCallback;
import serialization.*;
import tokens.*;

@RunWith(RobolectricTestRunner.class)
public class EncodingAndReflectionTest {
    public static class Base {
        public String name() { return ""; }
        public void boom(boolean c) throws Exception { throw c ? new Exception("c") : new IllegalStateException(); }
    }

    static class Hidden extends Base {
        @Override public String name() { return "h"; }
    }

    @Test
    public void textEncoding() {
        Map objects = new HashMap(), values = new HashMap();
        objects.put(Integer.class, (ObjectHandler) (v, e, o) -> { e.output.write("<"); e.add("" + v); });
        values.put(Integer.class, (ValueHandler) (v, o) -> "no");
        values.put(String.class, (ValueHandler) (v, o) -> v + "" + o);
        ObjectHandler other = (v, e, o) -> { e.output.write("x"); throw new IOException(); };
        StoreAdapter a = new StoreAdapter(1, new EncoderConfig(objects, values, other, true));
        // For 7, the Integer object handler runs instead of the Integer value handler; it writes
        // "<" and adds the string "7", which the String value handler renders followed by its
        // option, here true, and a newline ends the output.
        assertEquals("<7true\n", a.encode(7));
        // Long has no handler, so the fallback writes "x" and throws IOException; encode still
        // returns what was written before the failure.
        assertEquals("x", a.encode(1L));
    }

    @Test
    public void objectEncoding() throws Exception {
        Map encoders = Map.of(ArrayList.class, (ObjectEncoder) (v, w) -> w.write("" + v));
        MultiStoreHandler h = new MultiStoreHandler(encoders, Map.of(), null, 3);
        var out = new ByteArrayOutputStream();
        // Encoders match the exact class: null writes nothing, and an anonymous ArrayList subclass
        // finds no encoder and throws EncodingException.
        h.encodeTo(new ArrayList(List.of(1)), out);
        h.encodeTo(null, out);
        assertEquals("[1]", out.toString());
        assertThrows(EncodingException.class, () -> h.encodeTo(new ArrayList() {}, out));
    }

    @Test
    public void reflection() throws Exception {
        Class[] no = new Class[0];
        // Hidden is not public, so the lookup returns the method as declared on its public
        // superclass Base; invoking it still dispatches to Hidden's override.
        assertEquals(Base.class, MultiStoreHandler.findPublicMethod(Hidden.class, "name", no).getDeclaringClass());
        assertEquals("h", new MultiStoreHandler(CharSequence.class, "name", no, 4).invokeMethod(new Hidden()));
        assertNull(new MultiStoreHandler(Integer.class, "name", no, 4).findMethodFor(Hidden.class));
        MultiStoreHandler gone = new MultiStoreHandler((Class) null, "gone", no, 4);
        // A missing method is skipped by the quiet call, but the unchecked call throws
        // AssertionError.
        gone.invokeMethodQuietly(new Base());
        assertThrows(AssertionError.class, () -> gone.invokeMethodUnchecked(new Base()));
        MultiStoreHandler boom = new MultiStoreHandler((Class) null, "boom", new Class[] {boolean.class}, 4);
        // An unchecked exception from the target passes through as it is, while a checked one
        // reaches the quiet call wrapped in AssertionError with the original as cause.
        assertThrows(IllegalStateException.class, () -> boom.invokeMethodUnchecked(new Base(), false));
        assertEquals("c", assertThrows(AssertionError.class, () -> boom.invokeMethodQuietly(new Base(), true)).getCause().getMessage());
    }

    @Test
    public void tokenResult() {
        TokenResult r = new MultiStoreHandler("t", 9L, ResponseCode.OK, 6).build();
        assertEquals("t9OK", r.token + r.tokenExpirationTimestamp + r.responseCode);
        // Only the missing expiration is named; a null response code is accepted.
        assertEquals("Missing required properties: tokenExpirationTimestamp",
                assertThrows(IllegalStateException.class, () -> new MultiStoreHandler("t", null, null, 6).build()).getMessage());
    }

    @Test
    public void stateObservation() {
        StateSource s = new StateSource();
        // Constructing the handler registers its tertiary value as the source's one observer.
        assertEquals(List.of(new MultiStoreHandler(s, new ResultCallback() {}).tertiary), s.observers);
    }
}
