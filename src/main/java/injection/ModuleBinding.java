/*
 * A binding that lists the module, then the base source's value.
 */
package injection;

import app.ApplicationModule;

public final class ModuleBinding extends Binding {
    public ModuleBinding(ApplicationModule module, ValueSource base) {
        super(module, base);
    }
}
