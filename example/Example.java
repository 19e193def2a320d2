/*
 * Exercises two parts of the library under Robolectric and prints what they return. First, a field
 * writer is wrapped around a CodedOutput that fills an in-memory buffer, and the buffered bytes
 * are printed as hex. Second, an overlay store is built on a SQLite database. Two mutations are
 * saved into it under batch id 7 and read back by key. The database must exist before the overlay
 * handler is built, and its connection is closed last.
 */
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appid.store.StoreAdapter;
import auth.User;
import com.google.protobuf.CodedOutput;
import model.DocumentKey;
import model.ResourcePath;
import mutation.Mutation;
import mutation.Overlay;
import notifications.MultiStoreHandler;
import params.ParamsHolder;
import remote.Serializer;
import store.SqlDatabase;

/**
 * Runs two roles of the library under Robolectric and prints what they give back:
 * mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StoreAdapter writer = new StoreAdapter(new CodedOutput(bytes));
        writer.writeInt32(1, 150);
        writer.writeSInt32(2, -3);
        writer.writeFloat(1.5f, 3);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes.toByteArray()) {
            // Each byte becomes two uppercase hex digits and a space; a negative byte prints as
            // its unsigned value, so -1 prints as FF.
            hex.append(String.format("%02X ", b));
        }
        // trim() drops the space left after the last byte.
        System.out.println("fields 1=150, 2=-3 (sint32), 3=1.5f: " + hex.toString().trim());

        SqlDatabase database = new SqlDatabase(RuntimeEnvironment.getApplication(), "example.db");
        MultiStoreHandler overlays = new MultiStoreHandler(database, new ParamsHolder(new Serializer()), new User("alice"));
        DocumentKey first = new DocumentKey(ResourcePath.fromString("rooms/r1/messages/m1"));
        DocumentKey second = new DocumentKey(ResourcePath.fromString("rooms/r1/messages/m2"));
        HashMap<DocumentKey, Mutation> batch = new HashMap<>();
        batch.put(first, new Mutation(first, Collections.singletonMap("text", "hello")));
        batch.put(second, new Mutation(second, Collections.singletonMap("text", "world")));
        overlays.saveOverlays(7, batch);
        // Both keys are asked for at once, and the returned map is then read one key at a time.
        HashMap<?, ?> read = overlays.getAllOverlays(new TreeSet<>(Arrays.asList(first, second)));
        // Iterating a TreeSet prints the keys in sorted order, whatever order the HashMap would
        // give.
        for (DocumentKey key : new TreeSet<>(Arrays.asList(first, second))) {
            Overlay overlay = (Overlay) read.get(key);
            System.out.println("overlay " + key + ": batch " + overlay.largestBatchId + ", fields " + overlay.mutation.data);
        }
        // Closed only after both overlays have been read, since the reads go through this
        // database.
        database.db.close();
    }
}
