/*
 * Callback that receives the consent form once it has loaded.
 */
package consent;

public interface FormLoadListener {
    void onConsentFormLoadSuccess(ConsentDialog form);
}
