/*
 * Two outcome values that a TokenResult carries: OK or ERROR.
 */
package tokens;

public enum ResponseCode {
    OK,
    ERROR
}
