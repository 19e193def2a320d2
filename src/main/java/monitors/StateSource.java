/*
 * Keeps registered observers in an unsynchronized list in insertion order; adding the same
 * observer twice keeps both entries.
 */
package monitors;

import java.util.ArrayList;
import java.util.List;

import observers.StateObserver;

// Keeps the observers registered on it.
public final class StateSource {
    public final List<StateObserver> observers = new ArrayList<>();

    public final void addObserver(StateObserver observer) {
        observers.add(observer);
    }
}
