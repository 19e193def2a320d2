/*
 * Declares no fields; StreamState keeps one instance per stream.
 */
package rpc;

public final class Headers {
}
