/*
 * Tests MultiStoreHandler over in-memory persistence as a reference tracker, an index backfill
 * scheduler and a lazily created client. In a transaction, touched document keys become removal
 * candidates, and commit deletes from the document cache those that no target, mutation queue or
 * pin set still references. cached seeds the document cache with rooms/<id> keys under reference
 * id 0.
 */
package notifications;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.Client;
import model.DocumentKey;
import model.ResourcePath;
import refs.ReferenceSet;
import store.IndexBackfiller;
import store.MemoryPersistence;
import store.MutationQueue;
import store.TargetData;
import tasks.Task;
import util.AsyncQueue;
import workers.Worker;

@RunWith(RobolectricTestRunner.class)
public class MemoryRolesTest {

    private static DocumentKey key(String id) {
        return new DocumentKey(new ResourcePath(Arrays.asList("rooms", id)));
    }

    private static MemoryPersistence cached(String... ids) {
        MemoryPersistence persistence = new MemoryPersistence();
        for (String id : ids) {
            persistence.documentCache.addReference(key(id), 0);
        }
        return persistence;
    }

    @Test
    public void commitRemovesUnpinnedCandidates() {
        MemoryPersistence p = cached("r1", "r2", "r3", "r4", "r5");
        TargetData target = new TargetData("rooms", 7);
        p.targetCache.targets.put("rooms", target);
        p.targetCache.references.addReference(key("r4"), 7);
        // r1 is tracked, r2 added, r3 toggled in and r5 tracked then untracked; removing target 7
        // adds its key r4 and drops the target and its references. Commit therefore keeps only r5.
        MultiStoreHandler h = new MultiStoreHandler(p);
        h.onTransactionStarted();
        h.trackDocument(key("r1"));
        h.addReference(key("r2"));
        h.toggleDocument(key("r3"));
        h.trackDocument(key("r5"));
        h.untrackDocument(key("r5"));
        h.removeTarget(target);
        h.onTransactionCommitted();
        assertEquals(Set.of(key("r5")), p.documentCache.references.keySet());
        assertTrue(p.targetCache.targets.isEmpty());
        assertTrue(p.targetCache.references.references.isEmpty());
        // Commit releases the candidate set, so tracking outside a transaction throws
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> h.trackDocument(key("r1")));
    }

    // Kept while another target, a mutation queue or the pin set holds the key.
    @Test
    public void pinnedKeysStay() {
        MemoryPersistence p = cached("r1", "r2", "r3", "r4");
        p.targetCache.references.addReference(key("r1"), 1);
        p.targetCache.references.addReference(key("r1"), 5);
        MutationQueue queue = new MutationQueue();
        queue.keys.add(key("r2"));
        p.mutationQueues.put("user", queue);
        ReferenceSet pins = new ReferenceSet();
        pins.addReference(key("r3"), 2);
        MultiStoreHandler h = new MultiStoreHandler(p);
        h.setReferenceDelegate(pins);
        h.onTransactionStarted();
        // Removing target 5 makes r1 a candidate, but target 1 still references it.
        h.removeTarget(new TargetData("other", 5));
        h.trackDocument(key("r2"));
        // Toggling a key that is already a candidate removes it, whereas in the first test
        // toggling added r3.
        h.toggleDocument(key("r2"));
        assertFalse(((Set) h.tertiary).contains(key("r2")));
        h.trackDocument(key("r3"));
        h.trackDocument(key("r4"));
        // r1 stays for target 1, r2 for the mutation queue and r3 for the pin set; only r4 is
        // deleted.
        h.onTransactionCommitted();
        assertEquals(Set.of(key("r1"), key("r2"), key("r3")), p.documentCache.references.keySet());
    }

    // Stop before start does nothing.
    @Test
    public void backfillRunsAfterDelayUnlessStopped() throws Exception {
        // The delay is a static read when start runs; it is restored at the end so other tests see
        // the original value.
        long delay = IndexBackfiller.backfillDelay;
        IndexBackfiller backfiller = new IndexBackfiller();
        AsyncQueue queue = new AsyncQueue();
        new MultiStoreHandler(backfiller, queue).stop();
        IndexBackfiller.backfillDelay = 10;
        new MultiStoreHandler(backfiller, queue).start();
        IndexBackfiller.backfillDelay = 60000;
        MultiStoreHandler stopped = new MultiStoreHandler(backfiller, queue);
        stopped.start();
        stopped.stop();
        IndexBackfiller.backfillDelay = delay;
        // Shutdown still runs delayed tasks: the stopped one, if left, would take a minute.
        queue.executor.pool.shutdown();
        assertTrue(queue.executor.pool.awaitTermination(5, TimeUnit.SECONDS));
        // Only the start made with the 10 ms delay ran a pass; the start under the one-minute
        // delay was cancelled by stop.
        assertEquals(1, backfiller.passes.get());
    }

    @Test
    public void clientIsCreatedOnceThenTerminated() throws Exception {
        MultiStoreHandler h = new MultiStoreHandler(new Worker());
        // The first use creates the client through Worker on the handler's tertiary queue.
        Client client = (Client) h.applyToValue(c -> c);
        assertSame(h.tertiary, client.queue);
        Client[] seen = new Client[1];
        // A later call receives the same client rather than building another.
        h.runWithInit(c -> seen[0] = c);
        assertSame(client, seen[0]);
        Task task = h.shutdownExecutor();
        assertTrue(task.await(5, TimeUnit.SECONDS));
        assertTrue(task.isSuccessful());
        // Shutdown completes its task successfully and leaves the client's pool with a core size
        // of 0.
        assertEquals(0, client.queue.executor.pool.getCorePoolSize());
    }
}
