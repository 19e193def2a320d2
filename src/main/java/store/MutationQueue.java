package store;

import java.util.HashSet;
import java.util.Set;

import model.DocumentKey;

/**
 * The pending writes of one user, by the keys they touch.
 */
public final class MutationQueue {
    public final Set<DocumentKey> keys = new HashSet<>();

    public final boolean containsKey(DocumentKey key) {
        return keys.contains(key);
    }
}
