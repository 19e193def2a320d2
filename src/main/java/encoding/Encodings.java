/*
 * Encodes bytes as standard padded Base64 text through the shared BASE64 instance.
 */
package encoding;

import java.util.Base64;

public final class Encodings {
    public static final Encodings BASE64 = new Encodings();

    public final String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
