/*
 * An immutable pairing of an int variant with the handler that owns this observer.
 */
package observers;

import notifications.MultiStoreHandler;

public final class StateObserver {
    public final int variant;
    public final MultiStoreHandler owner;

    public StateObserver(int variant, MultiStoreHandler owner) {
        this.variant = variant;
        this.owner = owner;
    }
}
