/*
 * Holds one shared immutable empty list; adding to it throws UnsupportedOperationException.
 */
package registry;

import java.util.Collections;
import java.util.List;

public final class SharedValues {
    public static final List<Object> EMPTY = Collections.emptyList();
}
