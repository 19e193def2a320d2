package injection;

/**
 * The value held in a store under a key.
 */
public final class BoundValue {
    public final ValueStore store;
    public final BindingKey key;

    public BoundValue(ValueStore store, BindingKey key) {
        this.store = store;
        this.key = key;
    }
}
