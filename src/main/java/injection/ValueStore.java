/*
 * An interface with no methods; BoundValue pairs one with a binding key.
 */
package injection;

public interface ValueStore {
}
