/*
 * A one-method supplier contract; Binding calls get on any input that implements it.
 */
package injection;

public interface ValueFactory {
    Object get();
}
