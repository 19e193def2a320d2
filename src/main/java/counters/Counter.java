/*
 * A mutable int counter that starts at zero and is changed directly by callers.
 */
package counters;

public final class Counter {
    public int count;
}
