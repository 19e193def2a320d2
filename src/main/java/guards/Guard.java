/*
 * Returns its argument unchanged, or throws NullPointerException when the argument is null.
 */
package guards;

import java.util.Objects;

public final class Guard {

    public static Object checkNotNull(Object value) {
        return Objects.requireNonNull(value);
    }
}
