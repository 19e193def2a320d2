/*
 * Runs as a background job that turns one stored blob into a MutableDocument through the
 * Serializer held in the handler's secondary slot, stamps its read time, and adds it to a map that
 * several such jobs fill concurrently.
 */
package store;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Map;

import assertions.Assert;
import model.MutableDocument;
import model.SnapshotVersion;
import notifications.MultiStoreHandler;
import params.ParamsHolder;
import protos.WriteProto;
import remote.Serializer;
import time.Timestamp;
import util.Function;

/**
 * Decodes one contents blob with its read time and puts the document into the shared map, unless
 * the filter rejects it.
 */
public final class DocumentDecodeTask implements Runnable {
    final MultiStoreHandler handler;
    final byte[] blob;
    final int seconds;
    final int nanos;
    final Function filter;
    final Map documents;

    public DocumentDecodeTask(MultiStoreHandler handler, byte[] blob, int seconds, int nanos, Function filter, Map documents) {
        this.handler = handler;
        this.blob = blob;
        this.seconds = seconds;
        this.nanos = nanos;
        this.filter = filter;
        this.documents = documents;
    }

    @Override
    public final void run() {
        MutableDocument document;
        try {
            // Parses the protobuf bytes, then maps them to a document; the handler's secondary
            // must wrap a Serializer or the casts throw.
            document = ((Serializer) ((ParamsHolder) handler.secondary).value).decodeDocument(WriteProto.parseFrom(blob));
        }
        catch (InvalidProtocolBufferException e) {
            // A corrupt blob becomes an assertion failure thrown out of run, not a skipped row.
            throw Assert.fail("Document failed to parse: %s", e);
        }
        // Read time comes from the separate seconds and nanos values passed in, not from the blob.
        document.readTime = new SnapshotVersion(new Timestamp(seconds, nanos));
        // A null filter accepts every document; otherwise only a true result keeps it.
        if (filter != null && !(Boolean) filter.apply(document)) {
            return;
        }
        // The map is shared across tasks, so each put locks it; a later task with the same key
        // replaces the earlier entry.
        synchronized (documents) {
            documents.put(document.key, document);
        }
    }
}
