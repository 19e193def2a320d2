/*
 * A binding that lists the module and then the values of six providers, in constructor order; the
 * module is listed as given unless it implements ValueFactory.
 */
package injection;

import app.ApplicationModule;

public final class GraphBinding extends Binding {
    public GraphBinding(ApplicationModule module, ValueSource defaults, ValueSource base, ValueSource adapters, ValueSource bindings, CompositeBinding composite, ValueSource constant) {
        super(module, defaults, base, adapters, bindings, composite, constant);
    }
}
