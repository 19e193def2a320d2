/*
 * An immutable instant of seconds plus nanos, ordered by seconds first, then nanos.
 */
package time;

public final class Timestamp implements Comparable<Timestamp> {
    public final long seconds;
    public final int nanos;

    public Timestamp(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    @Override
    public final int compareTo(Timestamp other) {
        int order = Long.compare(seconds, other.seconds);
        // For example (5, 900) sorts before (6, 0), because nanos only decide when seconds tie.
        return order != 0 ? order : Integer.compare(nanos, other.nanos);
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof Timestamp && compareTo((Timestamp) other) == 0;
    }

    @Override
    public final int hashCode() {
        // Combines both fields, matching equals, which also compares both.
        return Long.hashCode(seconds) * 31 + nanos;
    }
}
