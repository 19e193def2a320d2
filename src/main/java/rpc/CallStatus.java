/*
 * Declares no fields or methods; instances differ only by identity.
 */
package rpc;

public final class CallStatus {
}
