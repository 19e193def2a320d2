/*
 * A binding that lists the module, then the base source's value.
 */
package injection;

import app.ApplicationModule;

public final class ModuleFactory extends Binding {
    public ModuleFactory(ApplicationModule module, ValueSource base) {
        super(module, base);
    }
}
