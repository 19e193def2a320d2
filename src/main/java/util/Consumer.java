/*
 * Callback that takes one untyped value and returns nothing.
 */
package util;

public interface Consumer {
    void accept(Object value);
}
