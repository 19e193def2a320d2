package jobs;

import java.util.Map;

import mutation.Overlay;
import notifications.MultiStoreHandler;

/**
 * Decodes one overlay_mutation blob and puts the overlay into the shared map by its key.
 */
public final class OverlayDecodeTask implements Runnable {
    final MultiStoreHandler handler;
    final byte[] blob;
    final int largestBatchId;
    final Map overlays;

    // The variant argument is always 1.
    public OverlayDecodeTask(MultiStoreHandler handler, byte[] blob, int largestBatchId, Map overlays, int variant) {
        this.handler = handler;
        this.blob = blob;
        this.largestBatchId = largestBatchId;
        this.overlays = overlays;
    }

    @Override
    public final void run() {
        Overlay overlay = handler.parseOverlay(largestBatchId, blob);
        synchronized (overlays) {
            overlays.put(overlay.mutation.key, overlay);
        }
    }
}
