package wiring;

import injection.ComponentGraph;
import injection.ValueSource;
import injection.ValueStore;

/**
 * Stands for the graph itself, as a source and as a store.
 */
public final class GraphReference implements ValueSource, ValueStore {
    public final int kind;
    public final ComponentGraph graph;

    public GraphReference(int kind, ComponentGraph graph) {
        this.kind = kind;
        this.graph = graph;
    }

    @Override
    public final Object get() {
        return graph;
    }
}
