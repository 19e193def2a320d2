package model;

import java.util.Comparator;
import java.util.Map;

import ordering.OffsetComparator;

/**
 * Orders map entries by their document values in offset order.
 */
public final class OffsetEntryComparator implements Comparator<Map.Entry> {
    final OffsetComparator comparator;

    // The variant argument is always 1: compare the entries' values.
    public OffsetEntryComparator(int variant, OffsetComparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public final int compare(Map.Entry left, Map.Entry right) {
        return comparator.compare((MutableDocument) left.getValue(), (MutableDocument) right.getValue());
    }
}
