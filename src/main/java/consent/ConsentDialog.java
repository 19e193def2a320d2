/*
 * An empty class for a loaded consent form, which is passed to FormLoadListener.
 */
package consent;

public class ConsentDialog {
}
