package events;

/**
 * A listener for measurement events; registration compares listeners with equals.
 */
public interface EventListener {
}
