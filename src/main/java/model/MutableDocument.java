package model;

import java.util.Collections;
import java.util.Map;

/**
 * A document as the store knows it: found with its fields, known to be missing, or not known
 * (invalid). The read time is set when the document is read back from the store.
 */
public final class MutableDocument {
    public static final int INVALID = 0;
    public static final int FOUND = 1;
    public static final int NO_DOCUMENT = 2;
    public final DocumentKey key;
    public final int type;
    public final SnapshotVersion version;
    public final Map<String, String> data;
    public SnapshotVersion readTime = SnapshotVersion.NONE;

    public MutableDocument(DocumentKey key, int type, SnapshotVersion version, Map<String, String> data) {
        this.key = key;
        this.type = type;
        this.version = version;
        this.data = data;
    }

    public static MutableDocument newInvalidDocument(DocumentKey key) {
        return new MutableDocument(key, INVALID, SnapshotVersion.NONE, Collections.emptyMap());
    }

    public static MutableDocument newNoDocument(DocumentKey key, SnapshotVersion version) {
        return new MutableDocument(key, NO_DOCUMENT, version, Collections.emptyMap());
    }
}
