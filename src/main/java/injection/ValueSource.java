package injection;

/**
 * A provider in the component graph; zza() gives its value.
 */
public interface ValueSource extends ValueFactory {
}
