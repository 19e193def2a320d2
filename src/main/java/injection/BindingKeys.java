/*
 * Holds one shared default binding key instance for callers to reuse.
 */
package injection;

public final class BindingKeys {
    public static final BindingKey DEFAULT = new BindingKey();
}
