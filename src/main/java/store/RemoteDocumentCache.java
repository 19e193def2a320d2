/*
 * Declares a cache of remote documents: adding one with its read time, fetching by key or key set,
 * removing keys, and reading document overlays or query results past an IndexOffset, with a limit
 * for overlays. A CollectionIndex can be attached as batch listener.
 */
package store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import core.Query;
import counters.Counter;
import model.DocumentKey;
import model.IndexOffset;
import model.MutableDocument;
import model.SnapshotVersion;

public interface RemoteDocumentCache {
    void setBatchListener(CollectionIndex index);

    void addRemoteDocument(MutableDocument document, SnapshotVersion readTime);

    MutableDocument getRemoteDocument(DocumentKey key);

    HashMap getRemoteDocuments(Iterable keys);

    void removeRemoteDocuments(ArrayList keys);

    Map getDocumentOverlays(String collectionId, IndexOffset offset, int limit);

    HashMap getOverlayedDocuments(Query query, IndexOffset offset, Set mutatedKeys, Counter counter);
}
