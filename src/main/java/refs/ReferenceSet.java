package refs;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import model.DocumentKey;

/**
 * References from ids (targets, batches) to document keys. A key stays while any id refers to it.
 */
public final class ReferenceSet {
    public final Map<DocumentKey, Set<Integer>> references = new HashMap<>();

    public final void addReference(DocumentKey key, int id) {
        references.computeIfAbsent(key, k -> new HashSet<>()).add(id);
    }

    public final boolean containsKey(DocumentKey key) {
        return references.containsKey(key);
    }

    public final void removeAll(Collection keys) {
        references.keySet().removeAll(keys);
    }

    public final void removeReferencesForId(int id) {
        references.values().removeIf(ids -> ids.remove(id) && ids.isEmpty());
    }
}
