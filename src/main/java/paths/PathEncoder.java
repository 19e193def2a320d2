package paths;

import model.BasePath;

/**
 * Encodes a path as a string that sorts like the path. Each segment ends in \u0001\u0001; the
 * characters \u0000 and \u0001 inside a segment become \u0001\u0002 and \u0001\u0003, which sort
 * after the segment end and before every other character.
 */
public final class PathEncoder {
    public static String encode(BasePath path) {
        StringBuilder out = new StringBuilder();
        for (String segment : path.segments) {
            for (int i = 0; i < segment.length(); i++) {
                char c = segment.charAt(i);
                if (c < 2) {
                    out.append('\u0001').append((char) (c + 2));
                } else {
                    out.append(c);
                }
            }
            out.append("\u0001\u0001");
        }
        return out.toString();
    }
}
