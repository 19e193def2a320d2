/*
 * An immutable path base class whose subclasses supply create, so that popLast and append return
 * the subclass type. Paths order segment by segment using String comparison, and a path that is a
 * prefix of another sorts first. Equality also requires the same concrete class, while compareTo
 * ignores the class. toString joins the segments with '/'.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * An immutable path of segments, ordered segment by segment.
 */
public abstract class BasePath implements Comparable<BasePath> {
    public final List<String> segments;

    protected BasePath(List<String> segments) {
        this.segments = segments;
    }

    protected abstract BasePath create(List<String> segments);

    public final String getSegment(int index) {
        return segments.get(index);
    }

    /**
     * Throws IndexOutOfBoundsException on an empty path.
     */
    public final String getLastSegment() {
        return segments.get(segments.size() - 1);
    }

    /**
     * On an empty path subList gets an end of -1 and throws; otherwise the result wraps a view of
     * this path's list.
     */
    public final BasePath popLast() {
        return create(segments.subList(0, segments.size() - 1));
    }

    public final BasePath append(String segment) {
        List<String> appended = new ArrayList<>(segments);
        appended.add(segment);
        return create(appended);
    }

    @Override
    public final int compareTo(BasePath other) {
        // Example: a/b against a/b/c matches on both shared segments, so the sizes decide, and 2
        // against 3 gives a negative result.
        int size = Math.min(segments.size(), other.segments.size());
        for (int i = 0; i < size; i++) {
            int order = segments.get(i).compareTo(other.segments.get(i));
            if (order != 0) {
                return order;
            }
        }
        return Integer.compare(segments.size(), other.segments.size());
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof BasePath && getClass() == other.getClass() && segments.equals(((BasePath) other).segments);
    }

    @Override
    public final int hashCode() {
        return segments.hashCode();
    }

    @Override
    public final String toString() {
        return String.join("/", segments);
    }
}
