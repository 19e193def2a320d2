/*
 * A mutable holder that wires one application module to its providers, bindings and factory; every
 * field is public and stays null until something assigns it.
 */
package injection;

import app.ApplicationModule;

public final class ComponentGraph {
    public ComponentGraph self;
    public ApplicationModule module;
    public ValueSource baseProvider;
    public ValueSource defaultProvider;
    public ValueSource adapterProvider;
    public ValueSource rootProvider;
    public ValueSource constantProvider;
    public ModuleBinding moduleBinding;
    public ModuleFactory factory;
}
