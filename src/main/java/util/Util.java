/*
 * Joins count copies of a sequence with a separator; a count of zero or less gives an empty
 * builder.
 */
package util;

public final class Util {
    // repeatSequence("?", 3, ", ") gives "?, ?, ?".
    public static StringBuilder repeatSequence(CharSequence sequence, int count, String separator) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                out.append(separator);
            }
            out.append(sequence);
        }
        return out;
    }
}
