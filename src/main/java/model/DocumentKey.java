package model;

/**
 * Names a document by its path, which has an even number of segments. Keys order by path, so the
 * keys of one collection are adjacent.
 */
public final class DocumentKey implements Comparable<DocumentKey> {
    public final ResourcePath path;

    public DocumentKey(ResourcePath path) {
        this.path = path;
    }

    public final ResourcePath getCollectionPath() {
        return (ResourcePath) path.popLast();
    }

    @Override
    public final int compareTo(DocumentKey other) {
        return path.compareTo(other.path);
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof DocumentKey && path.equals(((DocumentKey) other).path);
    }

    @Override
    public final int hashCode() {
        return path.hashCode();
    }

    @Override
    public final String toString() {
        return path.toString();
    }
}
