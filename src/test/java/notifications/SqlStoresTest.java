/*
 * Tests the SQLite-backed stores through MultiStoreHandler: the query helper's binding and row
 * reading, document overlays per user and batch, and remote documents with their collection index.
 * Each test opens the same database file, and the @After closes it. Helpers build keys from slash
 * paths, save overlays whose data holds their own path, and add remote documents with version 1
 * and the given read time. CollectionIndex serves as batch listener, so index updates are
 * observable.
 */
package notifications;

import static model.MutableDocument.*;
import static org.junit.Assert.*;

import android.database.Cursor;

import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import auth.User;
import batching.BatchedQuery;
import core.Query;
import counters.Counter;
import model.*;
import mutation.Mutation;
import params.ParamsHolder;
import remote.Serializer;
import store.BindingCursorFactory;
import store.CollectionIndex;
import store.SqlDatabase;
import time.Timestamp;

@RunWith(RobolectricTestRunner.class)
public class SqlStoresTest {
    SqlDatabase db = new SqlDatabase(RuntimeEnvironment.getApplication(), "stores.db");
    final ParamsHolder holder = new ParamsHolder(new Serializer());
    CollectionIndex index = new CollectionIndex(db);

    @After
    public void close() {
        db.db.close();
    }

    static DocumentKey key(String path) {
        return new DocumentKey(ResourcePath.fromString(path));
    }

    static Set<DocumentKey> keys(String... paths) {
        Set<DocumentKey> keys = new HashSet<>();
        for (String path : paths) keys.add(key(path));
        return keys;
    }

    static SnapshotVersion at(long seconds) {
        return new SnapshotVersion(new Timestamp(seconds, 0));
    }

    MultiStoreHandler overlays(String uid, int batchId, String... paths) {
        // The store is scoped to the given user, and every mutation saved here goes under batchId.
        MultiStoreHandler store = new MultiStoreHandler(db, holder, new User(uid));
        HashMap<DocumentKey, Mutation> saved = new HashMap<>();
        for (String path : paths) saved.put(key(path), new Mutation(key(path), Collections.singletonMap("v", path)));
        store.saveOverlays(batchId, saved);
        return store;
    }

    MultiStoreHandler remote() {
        MultiStoreHandler store = new MultiStoreHandler(db, 13, holder);
        store.setBatchListener(index);
        return store;
    }

    static void add(MultiStoreHandler s, String path, int type, long t) {
        s.addRemoteDocument(new MutableDocument(key(path), type, at(1), Collections.singletonMap("p", path)), at(t));
    }

    int count() {
        // Counts every row in remote_documents, used to see deletions.
        return (Integer) db.query("SELECT COUNT(*) FROM remote_documents").readFirstOrNull(c -> ((Cursor) c).getInt(0));
    }

    @Test
    public void queryHelper() {
        MultiStoreHandler query = db.query("SELECT ?, ?, ?, ?, ?, ? * 2, ?");
        assertSame(db.db, query.primary);
        // The binding types include a boolean, which reads back as 1, and a double, which the SQL
        // doubles to 3.0.
        query.setQueryArgs("a", 7, 1L << 40, new byte[] {1, 2}, null, 1.5, true);
        // readFirst returns how many rows it handled: 1 here, and 0 when nothing matches.
        assertEquals(1, query.readFirst(row -> {
            Cursor c = (Cursor) row;
            assertEquals("a" + 7 + (1L << 40) + 3.0 + 1, c.getString(0) + c.getInt(1) + c.getLong(2) + c.getDouble(5) + c.getInt(6));
            assertArrayEquals(new byte[] {1, 2}, c.getBlob(3));
            assertTrue(c.isNull(4));
        }));
        db.execute("INSERT INTO remote_documents VALUES (?, ?, ?, ?, ?), (?, ?, ?, ?, ?)", "x", 1, 2L, 3, new byte[0], "y", 1, 5L, 3, new byte[0]);
        assertEquals(2, count());
        MultiStoreHandler rows = db.query("SELECT path FROM remote_documents WHERE read_time_seconds > ?");
        rows.setQueryArgs(1L);
        // forEachRow also returns its row count; both inserted rows pass the bound filter of 1.
        assertEquals(2, rows.forEachRow(c -> { }));
        rows.setQueryArgs(9);
        assertEquals(0, rows.readFirst(c -> fail()) + rows.forEachRow(c -> fail()));
        assertNull(rows.readFirstOrNull(c -> "row"));
    }

    @Test
    public void overlayStore() {
        overlays("u", 1, "r/a/m/1", "r/b/m/1");
        MultiStoreHandler store = overlays("u", 2, "r/a/m/2", "r/b/m/2");
        var overlay = store.getOverlay(key("r/a/m/2"));
        assertEquals(2, overlay.largestBatchId);
        assertEquals(key("r/a/m/2"), overlay.mutation.key);
        assertEquals("r/a/m/2", overlay.mutation.data.get("v"));
        // Ordering by batch descending puts r/a/m/2 first, and its stored blob is exactly the
        // Serializer's encoding of the mutation.
        MultiStoreHandler stored = db.query("SELECT overlay_mutation FROM document_overlays ORDER BY largest_batch_id DESC, collection_path");
        assertArrayEquals(new Serializer().encodeMutation(overlay.mutation).toByteArray(), (byte[]) stored.readFirstOrNull(c -> ((Cursor) c).getBlob(0)));
        // Only keys with overlays for this user come back: r/a/m/9 has none, and batch 2's keys
        // were not asked for.
        assertEquals(keys("r/a/m/1", "r/b/m/1"), store.getAllOverlays(new TreeSet<>(keys("r/b/m/1", "r/a/m/1", "r/a/m/9"))).keySet());
        // Only overlays from batches after 1 in collection r/a/m are returned.
        assertEquals(keys("r/a/m/2"), store.getOverlaysForCollection(ResourcePath.fromString("r/a/m"), 1).keySet());
        store.removeOverlaysForBatch(2);
        assertNull(store.getOverlay(key("r/a/m/2")));
    }

    @Test
    public void overlaysPerUserAndNullRefused() {
        MultiStoreHandler anonymous = overlays(null, 1, "c/1");
        // A null uid and an empty one share overlays, while user u sees none of them.
        assertNotNull(overlays("", 1).getOverlay(key("c/1")));
        assertNull(overlays("u", 1).getOverlay(key("c/1")));
        HashMap<DocumentKey, Mutation> bad = new HashMap<>();
        bad.put(key("c/2"), null);
        // A null mutation is refused with a NullPointerException whose message names the key.
        assertTrue(assertThrows(NullPointerException.class, () -> anonymous.saveOverlays(1, bad)).getMessage().contains("c/2"));
    }

    @Test
    public void groupPagesNeverSplitABatch() {
        overlays("u", 1, "r/a/m/1", "r/b/m/1");
        MultiStoreHandler store = overlays("u", 2, "r/a/m/2", "r/b/m/2", "r/c/m/2", "r/a/n/2");
        // The arguments are collection group, batches after this id, and a count. Batch 1 has two
        // entries, and both come back for a count of 1 because a batch is never split.
        assertEquals(keys("r/a/m/1", "r/b/m/1"), store.getOverlaysForCollectionGroup("m", 0, 1).keySet());
        // Batch 1 gives two entries, still under 3, so batch 2 follows whole: 2 + 3 = 5. r/a/n/2
        // belongs to group n and is left out.
        assertEquals(5, store.getOverlaysForCollectionGroup("m", 0, 3).size());
        assertEquals(keys("r/a/m/2", "r/b/m/2", "r/c/m/2"), store.getOverlaysForCollectionGroup("m", 1, 1).keySet());
        assertTrue(store.getOverlaysForCollectionGroup("m", 2, 5).isEmpty());
    }

    @Test
    public void remoteDocumentStore() {
        // Each store is opened fresh; the rows, and the collection parents the index learns,
        // outlive the reopening.
        add(remote(), "r/a/m/1", FOUND, 5);
        add(remote(), "m/1", FOUND, 5);
        // opened again, as after a restart
        db.db.close();
        db = new SqlDatabase(RuntimeEnvironment.getApplication(), "stores.db");
        index = new CollectionIndex(db);
        MultiStoreHandler store = remote();
        // Collection group m covers both the top-level m and r/a/m.
        assertEquals(keys("r/a/m/1", "m/1"), store.getDocumentOverlays("m", new IndexOffset(SnapshotVersion.NONE, key("")), 9).keySet());
        MutableDocument doc = store.getRemoteDocument(key("r/a/m/1"));
        assertEquals(FOUND + "r/a/m/1", doc.type + doc.data.get("p"));
        assertEquals(at(5), doc.readTime);
        // The index recorded the empty path and r/a as parents of collection m.
        assertEquals(Arrays.asList(ResourcePath.EMPTY, ResourcePath.fromString("r/a")), index.getCollectionParents("m"));
        assertEquals(INVALID, store.getRemoteDocument(key("r/a/m/2")).type);
        // A read time of zero seconds is refused with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> add(store, "r/a/m/3", FOUND, 0));
        store.removeRemoteDocuments(new ArrayList<>(keys("r/a/m/1")));
        assertEquals(INVALID, store.getRemoteDocument(key("r/a/m/1")).type);
        // Removal leaves a NO_DOCUMENT entry in the index while the store reports INVALID.
        assertEquals(NO_DOCUMENT, index.entries.get(key("r/a/m/1")).type);
    }

    @Test
    public void thousandsOfKeysInBoundedStatements() {
        MultiStoreHandler store = remote();
        ArrayList<DocumentKey> all = new ArrayList<>();
        String[] paths = new String[2000];
        for (int i = 0; i < 2000; i++) all.add(key(paths[i] = "c/d" + i));
        db.db.beginTransaction();
        // All 2000 inserts run in one explicit transaction.
        for (String path : paths) add(store, path, FOUND, 3);
        MultiStoreHandler o = overlays("u", 1, paths);
        db.db.setTransactionSuccessful();
        db.db.endTransaction();
        for (Object d : store.getRemoteDocuments(all).values()) assertEquals(FOUND, ((MutableDocument) d).type);
        assertEquals(2000, o.getAllOverlays(new TreeSet<>(all)).size());
        // Each statement binds the path length and then a slice of the paths.
        BatchedQuery b = new BatchedQuery(db, "SELECT path FROM remote_documents WHERE path_length = ? AND path IN (", Arrays.asList(2), Arrays.asList(paths), ")");
        String sizes = "";
        while (b.remaining.hasNext()) sizes += ((BindingCursorFactory) b.nextQuery().tertiary).args.length + " ";
        // At most 900 arguments per statement: 1 fixed plus 899 paths, twice, then 1 plus 202,
        // which covers all 2000 keys.
        assertEquals("900 900 203 ", sizes);
        store.removeRemoteDocuments(all);
        assertEquals(0, count());
        // The index keeps an entry for every removed key.
        assertEquals(2000, index.entries.size());
    }

    @Test
    public void directChildrenAfterOffsetInOrder() {
        MultiStoreHandler store = remote();
        add(store, "p1/c/a", FOUND, 1);
        add(store, "p1/c/b", FOUND, 2);
        add(store, "p2/c/a", FOUND, 2);
        add(store, "p1/c/gone", NO_DOCUMENT, 3);
        add(store, "p1/c/a/sub/x", FOUND, 9);
        // Results follow (read time, key) strictly after the offset: p1/c/b is the offset itself,
        // p2/c/a shares its time but has a later key, and p1/c/gone is later. p1/c/a/sub/x belongs
        // to collection sub.
        assertEquals(keys("p2/c/a", "p1/c/gone"), store.getDocumentOverlays("c", new IndexOffset(at(2), key("p1/c/b")), 10).keySet());
        IndexOffset start = new IndexOffset(SnapshotVersion.NONE, new DocumentKey(ResourcePath.EMPTY));
        // With limit 2, the order yields p1/c/a at time 1, then p1/c/b, whose key sorts before
        // p2/c/a at the same time.
        assertEquals(keys("p1/c/a", "p1/c/b"), store.getDocumentOverlays("c", start, 2).keySet());
        Counter n = new Counter();
        Query query = new Query(ResourcePath.fromString("p1/c"));
        assertEquals(keys("p1/c/a", "p1/c/b"), store.getOverlayedDocuments(query, start, keys(), n).keySet());
        // The counter counts all three direct children read, although the deleted p1/c/gone is not
        // returned.
        assertEquals(3, n.count);
        // A key in the extra set is returned even though it is a NO_DOCUMENT, and the counter may
        // be null.
        assertEquals(keys("p1/c/b", "p1/c/gone"), store.getOverlayedDocuments(query, new IndexOffset(at(1), key("p1/c/a")), keys("p1/c/gone"), null).keySet());
    }

    @Test
    public void moreThanHundredCollections() {
        MultiStoreHandler store = remote();
        // Document p<i> gets read time 200 - i, so p119 is oldest at 81.
        for (int i = 0; i < 120; i++) add(store, String.format("p%03d/c/d", i), FOUND, 200 - i);
        // p119 equals the offset and is skipped; the next five by read time, 82 to 86, are p118
        // down to p114.
        assertEquals(keys("p114/c/d", "p115/c/d", "p116/c/d", "p117/c/d", "p118/c/d"),
                store.getDocumentOverlays("c", new IndexOffset(at(81), key("p119/c/d")), 5).keySet());
    }
}
