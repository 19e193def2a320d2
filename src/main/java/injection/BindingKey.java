/*
 * An empty final class; because it does not override equals, instances compare by identity.
 */
package injection;

public final class BindingKey {
}
