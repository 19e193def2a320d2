package injection;

/**
 * A provider in the component graph; get() gives its value.
 */
public interface ValueSource extends ValueFactory {
}
