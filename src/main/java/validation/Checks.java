/*
 * Throws NullPointerException when the value is null, and otherwise returns with no effect.
 */
package validation;

import java.util.Objects;

public final class Checks {
    public static void requireNonNull(Object value) {
        Objects.requireNonNull(value);
    }
}
