package targets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.DocumentKey;
import refs.ReferenceSet;
import store.TargetData;

/**
 * The targets by their target, and the keys each target id refers to.
 */
public final class TargetCache {
    public final Map<Object, TargetData> targets = new HashMap<>();
    public final ReferenceSet references = new ReferenceSet();

    public final Iterable getMatchingKeys(int targetId) {
        List<DocumentKey> keys = new ArrayList<>();
        references.references.forEach((key, ids) -> {
            if (ids.contains(targetId)) keys.add(key);
        });
        return keys;
    }
}
