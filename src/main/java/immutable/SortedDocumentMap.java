package immutable;

import java.util.TreeMap;

import model.DocumentKey;
import model.MutableDocument;

/**
 * An immutable map of documents sorted by key: insert returns a new map.
 */
public final class SortedDocumentMap {
    public final TreeMap<DocumentKey, MutableDocument> entries;

    public SortedDocumentMap(TreeMap<DocumentKey, MutableDocument> entries) {
        this.entries = entries;
    }

    public final SortedDocumentMap insert(DocumentKey key, MutableDocument document) {
        TreeMap<DocumentKey, MutableDocument> copy = new TreeMap<>(entries);
        copy.put(key, document);
        return new SortedDocumentMap(copy);
    }
}
