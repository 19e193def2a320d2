/*
 * A binding whose value lists the constant's, the factory's and the base's values, in that order.
 */
package injection;

public final class CompositeBinding extends Binding {
    public CompositeBinding(ValueSource constant, ModuleFactory factory, ValueSource base) {
        super(constant, factory, base);
    }
}
