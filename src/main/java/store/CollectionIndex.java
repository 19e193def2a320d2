/*
 * Keeps a persistent map from collection id to parent path in the collection_parents table, plus
 * an in-memory map of the latest document per key. Lookups run a parameterised query through
 * SqlDatabase and return parents in sorted order.
 */
package store;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import immutable.SortedDocumentMap;
import model.DocumentKey;
import model.MutableDocument;
import model.ResourcePath;
import notifications.MultiStoreHandler;

/**
 * The parents of every collection id, kept in the database; and the latest document state it was
 * told, in memory.
 */
public final class CollectionIndex {
    final SqlDatabase database;
    public final HashMap<DocumentKey, MutableDocument> entries = new HashMap<>();

    public CollectionIndex(SqlDatabase database) {
        this.database = database;
    }

    public final List getCollectionParents(String collectionId) {
        // A TreeSet sorts parents in ResourcePath order and drops duplicates before they are
        // copied into the returned list.
        TreeSet<ResourcePath> found = new TreeSet<>();
        MultiStoreHandler query = database.query("SELECT parent FROM collection_parents WHERE collection_id = ?");
        query.setQueryArgs(collectionId);
        query.forEachRow(row -> found.add(ResourcePath.fromString(((Cursor) row).getString(0))));
        return new ArrayList<>(found);
    }

    public final void addToCollectionParentIndex(ResourcePath collection) {
        // The last segment is stored as the collection id and the popped remainder as the parent;
        // the table's primary key plus OR IGNORE keeps one row per pair.
        database.execute("INSERT OR IGNORE INTO collection_parents (collection_id, parent) VALUES (?, ?)",
                collection.getLastSegment(), collection.popLast().toString());
    }

    public final void updateIndexEntries(SortedDocumentMap documents) {
        // This method only adds or replaces: a later document for the same key overwrites the
        // earlier one.
        entries.putAll(documents.entries);
    }
}
