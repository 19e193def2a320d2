package ordering;

import java.util.Comparator;

import model.MutableDocument;

/**
 * Orders documents by read time, then by key.
 */
public final class OffsetComparator implements Comparator<MutableDocument> {
    @Override
    public final int compare(MutableDocument left, MutableDocument right) {
        int order = left.readTime.compareTo(right.readTime);
        return order != 0 ? order : left.key.compareTo(right.key);
    }
}
