package store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import immutable.SortedDocumentMap;
import model.DocumentKey;
import model.MutableDocument;
import model.ResourcePath;

/**
 * In-memory index: the parents of every collection id, and the latest document state it was told.
 */
public final class CollectionIndex {
    final HashMap<String, TreeSet<ResourcePath>> parents = new HashMap<>();
    public final HashMap<DocumentKey, MutableDocument> entries = new HashMap<>();

    public final List getCollectionParents(String collectionId) {
        TreeSet<ResourcePath> found = parents.get(collectionId);
        return found == null ? new ArrayList<>() : new ArrayList<>(found);
    }

    public final void addToCollectionParentIndex(ResourcePath collection) {
        parents.computeIfAbsent(collection.getLastSegment(), id -> new TreeSet<>()).add((ResourcePath) collection.popLast());
    }

    public final void updateIndexEntries(SortedDocumentMap documents) {
        entries.putAll(documents.entries);
    }
}
