/*
 * A callback contract that takes a settings frame either to apply it or to acknowledge it.
 */
package framing;

import frames.SettingsFrame;

public interface FrameHandler {
    void applySettings(SettingsFrame settings);

    void acknowledgeSettings(SettingsFrame settings);
}
