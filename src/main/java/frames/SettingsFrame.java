/*
 * An empty final class with no fields; handlers receive it as settings.
 */
package frames;

public final class SettingsFrame {
}
