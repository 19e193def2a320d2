/*
 * A singleton binding with no inputs, so each get returns a new empty list.
 */
package injection;

public final class DefaultBinding extends Binding {
    public static final DefaultBinding INSTANCE = new DefaultBinding();

    private DefaultBinding() {
    }
}
