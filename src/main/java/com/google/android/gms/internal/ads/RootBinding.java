/*
 * Adds nothing to Binding; the constructor passes the base source, graph binding, adapter source
 * and both ints straight to the superclass.
 */
package com.google.android.gms.internal.ads;

import injection.Binding;
import injection.GraphBinding;
import injection.ValueSource;

/**
 * The graph's root binding.
 */
public final class RootBinding extends Binding {
    public RootBinding(ValueSource base, GraphBinding binding, ValueSource adapters, int a, int b) {
        super(base, binding, adapters, a, b);
    }
}
