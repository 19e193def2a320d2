/*
 * Declares saving overlays under a largest batch id, reading them by key, key set, collection or
 * collection group, and removing those of one batch.
 */
package store;

import java.util.HashMap;
import java.util.TreeSet;

import model.DocumentKey;
import model.ResourcePath;
import mutation.Overlay;

public interface OverlayCache {
    HashMap getOverlaysForCollectionGroup(String collectionGroup, int sinceBatchId, int count);

    void saveOverlays(int largestBatchId, HashMap overlays);

    HashMap getOverlaysForCollection(ResourcePath collection, int sinceBatchId);

    Overlay getOverlay(DocumentKey key);

    HashMap getAllOverlays(TreeSet keys);

    void removeOverlaysForBatch(int batchId);
}
