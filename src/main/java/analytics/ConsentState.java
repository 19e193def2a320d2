/*
 * The three values a consent setting can take: not yet set, refused, or given.
 */
package analytics;

public enum ConsentState {
    UNINITIALIZED, DENIED, GRANTED
}
