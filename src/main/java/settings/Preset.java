/*
 * A non-final class with no members, so it may be subclassed.
 */
package settings;

public class Preset {
}
