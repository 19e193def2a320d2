/*
 * Declares no members; instances are distinguished only by identity.
 */
package transport;

public final class CallContext {
}
