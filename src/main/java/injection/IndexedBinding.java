/*
 * A binding that lists the module and then the boxed index, in that order.
 */
package injection;

import app.ApplicationModule;

public final class IndexedBinding extends Binding {
    public IndexedBinding(ApplicationModule module, int index) {
        super(module, index);
    }
}
