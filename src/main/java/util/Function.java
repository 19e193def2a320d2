/*
 * Maps one untyped value to another, as Worker does to build a Client from a queue.
 */
package util;

public interface Function {
    Object apply(Object value);
}
