package results;

// Implemented by the caller; the state-observation role only keeps it.
public interface ResultCallback {
}
