package analytics;

import forwarding.Toggle;

public final class StateHolder {
    public Toggle toggle;

    /**
     * Creates the toggle on first use.
     */
    public final void prepare() {
        if (toggle == null) {
            toggle = new Toggle();
        }
    }
}
