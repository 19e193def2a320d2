/*
 * Declares no members; StreamCallbacks.entryFor returns one per stream id.
 */
package streams;

public final class StreamEntry {
}
