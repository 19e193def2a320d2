/*
 * A binding whose value is the list [value, index], both as boxed integers.
 */
package injection;

public final class ConstantBinding extends Binding {
    public ConstantBinding(int value, int index) {
        super(value, index);
    }
}
