package store;

import java.util.HashMap;
import java.util.Map;

import refs.ReferenceSet;
import targets.TargetCache;

/**
 * Persistence kept in memory. The document cache holds the cached documents' keys.
 */
public final class MemoryPersistence {
    public final TargetCache targetCache = new TargetCache();
    // One queue per user.
    public final Map<String, MutationQueue> mutationQueues = new HashMap<>();
    public final ReferenceSet documentCache = new ReferenceSet();
}
