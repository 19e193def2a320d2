package model;

import ordering.OffsetComparator;

/**
 * A position in read time order: documents strictly after (readTime, documentKey) follow it.
 */
public final class IndexOffset {
    public static final OffsetComparator comparator = new OffsetComparator();
    public final SnapshotVersion readTime;
    public final DocumentKey documentKey;

    public IndexOffset(SnapshotVersion readTime, DocumentKey documentKey) {
        this.readTime = readTime;
        this.documentKey = documentKey;
    }
}
