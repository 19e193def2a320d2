/*
 * Callback, with no arguments, told that consent information was updated.
 */
package consent;

public interface InfoUpdateListener {
    void onConsentInfoUpdateSuccess();
}
