package model;

public final class Markers {
    // Tags a task that has no marker of its own.
    public static final Object defaultMarker = new Object();
}
