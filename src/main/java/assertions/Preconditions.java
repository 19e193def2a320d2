/*
 * Throws NullPointerException with the given name as its message when the value is null.
 */
package assertions;

import java.util.Objects;

public final class Preconditions {
    public static void checkNotNull(Object value, String name) {
        Objects.requireNonNull(value, name);
    }
}
