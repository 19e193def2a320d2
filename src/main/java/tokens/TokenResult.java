/*
 * Holds a token with its expiry and a response code, all final; the boxed Long lets the expiry be
 * null.
 */
package tokens;

public final class TokenResult {
    public final String token;
    public final Long tokenExpirationTimestamp;
    public final ResponseCode responseCode;

    public TokenResult(String token, Long tokenExpirationTimestamp, ResponseCode responseCode) {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        this.responseCode = responseCode;
    }
}
